/*
 * Draws random integers in an inclusive min..max range. One variant remembers its last result in
 * shared object state so the next call differs from it.
 */
package com.mivilix.pictoboardapp.managers

import com.mivilix.pictoboardapp.utils.DateUtil
import java.util.Date
import java.util.Random

object RandomManager {
    var beforeRandomNumber: Int? = null

    fun getRandomNumber(min:Int, max: Int): Int {
        // Any max of zero or below returns 0, whatever min is.
        if (max <= 0) return 0
        return Random().nextInt(max - min + 1) + min
    }

    fun getRandomNumberNoRepeatLast(min:Int, max: Int): Int {
        if (max <= 0) {
            return 0
        }
        val random = Random().nextInt(max - min + 1) + min

        //current random isn't same as last one (unless min == max leaves no other)
        if(beforeRandomNumber == null || random != beforeRandomNumber || min == max) {
            beforeRandomNumber = random
        }else{
            // Redraws recursively until the value differs. When min equals max, the repeat is
            // allowed.
            return getRandomNumberNoRepeatLast(min,max)
        }
        return random
    }

    fun getRandomWithDate(min:Int, max: Int): String {
        // Appends the number to a timestamp.
        return "${DateUtil.getDate(Date(), "ddMMyyyyhhmmss")}${getRandomNumberNoRepeatLast(min, max)}"
    }

}
