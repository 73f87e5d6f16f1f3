/*
 * Builds an in-memory list of placeholder pictograms in which only the name is set, labelled by
 * loop index.
 */
package com.mivilix.pictoboardapp.mock_data

import com.mivilix.pictoboardapp.models.Pictogram

import java.util.ArrayList

class MockData {

    companion object {
        @JvmStatic
        fun getPictograms(): java.util.ArrayList<Pictogram> {
            val list = ArrayList<Pictogram>()

            // The range is inclusive, so this yields 100 pictograms named "i = 0" through "i =
            // 99".
            for (i in 0..99) {
                val pictogram = Pictogram()
                pictogram.name = "i = $i"

                list.add(pictogram)
            }

            return list
        }
    }

}
