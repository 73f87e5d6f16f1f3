/*
 * Binds each pictogram in a list to a reused grid cell, showing its name, a thumbnail and, in
 * select mode, a checkbox. A click in select mode flips the pictogram's selection and stores it
 * through the room controller. Otherwise a click starts a one-second lock shared by every cell,
 * may vibrate, and notifies the item listener either at once or when a star burst animation ends.
 * The list, the select flag and the click lock are the state shared between binding and clicks.
 */
package com.mivilix.pictoboardapp.adapters.pictograms_grid

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.VibratorManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.utils.AdaptersUtil
import com.mivilix.pictoboardapp.utils.YouTubeUtil

import me.samlss.bloom.Bloom
import me.samlss.bloom.effector.BloomEffector
import me.samlss.bloom.listener.BloomListener
import me.samlss.bloom.shape.distributor.StarShapeDistributor

class PictogramsGridBA(private val context: Context): BaseAdapter() {

    /**
     * A null list makes the count zero, so getView is only asked for positions inside a list that
     * has been set.
     */
    private var items:ArrayList<Pictogram>?=null
    private var selectMode = false
    private var itemClickListener: OnItemClickedListener?=null

    fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener) {
        itemClickListener = onItemClickedListener
    }

    fun getItems():List<Pictogram>? {
        return this.items
    }

    fun setItems(items:ArrayList<Pictogram>?) {
        this.items = items
    }

    /**
     * Has no effect while no list has been set.
     */
    fun addMoreItems(items:ArrayList<Pictogram>) {
        this.items?.addAll(items)
    }

    /**
     * Reloading redraws every cell, so each checkbox is shown or hidden by the new mode; the
     * context must be an Activity for this cast.
     */
    fun setSelectMode(selectMode:Boolean) {
        this.selectMode = selectMode
        AdaptersUtil.reloadData(context as Activity,this)
    }

    /**
     * One flag for the whole adapter, so a click on any cell blocks clicks on every other cell
     * until it clears.
     */
    private var clickLocked = false

    override fun getItem(position: Int) = null

    override fun getItemId(position: Int) = 0L

    override fun getCount() = if(items == null) 0 else items!!.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val item = items!![position]

        // A recycled view keeps whatever was set on it last, so every field, the checkbox and the
        // click listener are set again on each bind.
        val element = convertView ?: LayoutInflater.from(this.context).inflate(R.layout.item_grid_pictogram,null)

        val bgLine = element.findViewById<LinearLayout>(R.id.colorLineLyt)
        val title = element.findViewById<TextView>(R.id.pictogramNameLbl)
        val image = element.findViewById<ImageView>(R.id.pictogramImage)
        val selectedCheckBox = element.findViewById<CheckBox>(R.id.selectedChx)

        title.text = item.name
        title.setTextColor(ColorsManager.getRandomGoogleColor())

        selectedCheckBox.visibility = if(this.selectMode) View.VISIBLE else View.GONE

        // When the chosen path is null or empty, video types fall back to a thumbnail. For
        // example, a YouTube pictogram with no photo path gets the default YouTube thumbnail,
        // while a photo pictogram with no path loads that empty value.
        var pictoImageUri = if(item.useAnimationAsImage) {
            item.pictogramAnimationPath
        } else {
            item.pictogramPhotoPath
        }
        if(pictoImageUri.isNullOrEmpty()) {
            if(item.pictogramType == Pictogram.PictogramType.YouTubeVideo) {
                pictoImageUri = YouTubeUtil.getDefaultUrlThumbnail(item.youTubeVideo)
            } else if(item.pictogramType == Pictogram.PictogramType.LocalVideo) {
                pictoImageUri = item.localVideoThumbnailPath
            }
        }

        // Disk and memory caching are both off, so the image is loaded again from its source on
        // every bind.
        Glide.with(element)
            .load(pictoImageUri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(image)

        selectedCheckBox.isChecked = item.isSelected

        element.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Select mode returns before the lock, vibration and animation, so selection can
                // be toggled quickly.
                if(selectMode) {
                    item.isSelected = !item.isSelected
                    selectedCheckBox.isChecked = item.isSelected
                    PictogramRoomController.markAsSelected(item.pictogramUId!!, item.isSelected, callback = {

                    })

                    return
                }

                if(clickLocked) {
                    return
                }

                clickLocked = true

                // The lock is cleared on this thread's looper 1000 ms after it is set.
                Handler().postDelayed({
                    clickLocked = false
                },1000)

                if(SettingManager.setting.vibrateAtSelectPictogram) {
                    VibratorManager.vibrate(SettingManager.setting.vibrateMilisecondsAtSelectPic)
                }

                if(!SettingManager.setting.animationOnSelectPic) {
                    itemClickListener?.clicked(items!![position])
                } else {
                    // The burst is centred on the cell and lasts 500 ms, and the listener is
                    // called only when it ends.
                    Bloom.with(context as Activity)
                        .setParticleRadius(10F)
                        .setShapeDistributor(StarShapeDistributor())
                        .setEffector(
                            BloomEffector.Builder()
                                .setDuration(500)
                                .setSpeedRange(1F, 10F)
                                .setAnchor(element.width / 2, element.height / 2)
                                .build()
                        )
                        .setBloomListener(object : BloomListener {
                            override fun onBegin() {

                            }

                            override fun onEnd() {
                                itemClickListener?.clicked(items!![position])
                            }
                        })
                        .boom(element)
                }
            }
        })

        return element
    }

    interface OnItemClickedListener {
        fun clicked(item: Pictogram)
    }
}
