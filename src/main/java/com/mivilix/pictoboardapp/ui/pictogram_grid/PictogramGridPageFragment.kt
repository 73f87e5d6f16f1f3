/*
 * Hosts a paging grid of one category's pictograms and sends each tap to the right screen.
 * onViewCreated builds the adapter, wires the tap handler, shows the first page through
 * loadPictograms, and lets the grid's load-more callback call loadPictograms again. That method
 * shares currentPage and pages with the grid, so each result moves the request offset forward.
 * Taps branch on pictogram type into a detail dialog, a voice search dialog or the video player,
 * unless FreeVersionManager refuses the pictogram, which shows an upgrade dialog instead. The
 * fragment is subscribed to EventBus from attach to detach to keep the adapter's select mode in
 * step.
 */
package com.mivilix.pictoboardapp.ui.pictogram_grid

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.adapters.pictograms_grid.PictogramsGridBA
import com.mivilix.pictoboardapp.eventbus.OnSelectMenuItem
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.SinglentonVariablesManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.ui.VideoPlayerActivity
import com.mivilix.pictoboardapp.ui.custom_views.PictogramDetailView
import com.mivilix.pictoboardapp.ui.custom_views.VoiceSearchView
import com.mivilix.pictoboardapp.ui.pictogram_detail.PictogramDetailViewModel
import com.mivilix.pictoboardapp.utils.AdaptersUtil
import com.mivilix.pictoboardapp.utils.DrawerManager
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.paging.gridview.PagingGridView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Shows one category's pictograms in a paged grid, loading 50 at a time.
 class PictogramGridPageFragment: Fragment(){

  /**
   * Must be assigned before onViewCreated runs; while null no page is ever requested, and video
   * intents carry a null categoryUidFrom.
   */
  var category:Category? = null
   /**
    * Recomputed from the reported total on every query result and stays 0 until the first result
    * arrives.
    */
   var pages = 0
   /**
    * Index of the next page to request, so the offset is currentPage * 50; for example, page 2
    * asks for rows 100 to 149.
    */
   var currentPage = 0
   /**
    * Created only in onViewCreated when the arguments hold the "object" key, so every use,
    * including onMessageEvent, depends on that having happened first.
    */
   lateinit var pictogramsGridBA: PictogramsGridBA

    fun loadPictograms(categoryUid:String){
        // Asks for one 50-row slice of the category; the callback returns that slice plus the
        // category's total count, which drives the page arithmetic below.
        PictogramRoomController.getPictogramsFromCategory(categoryUid,
                currentPage * 50,50)
        { pictograms, total ->
            // The view may already be gone when the query returns
            if (view?.findViewById<PagingGridView>(R.id.pictogramsGdv) != null) {
                // Page count rounds up, so 120 items give ceil(120 / 50.0) = 3 pages, and a total
                // of 0 gives 0 pages.
                pages = Math.ceil(total / 50.0).toInt()
                // The grid is told more items exist only when there is a second page, so a single
                // page of 50 or fewer never triggers load-more.
                if (pages > 1) {
                    requireView().findViewById<PagingGridView>(R.id.pictogramsGdv).setHasMoreItems(true)
                }
                // Page 0 replaces the adapter's contents, and a null result is passed through as
                // null; later pages are appended and assume a non-null list.
                if (currentPage == 0) {
                    pictogramsGridBA.setItems(pictograms?.let { ArrayList(it) })
                } else {
                    pictogramsGridBA.addMoreItems(ArrayList(pictograms!!))
                }
                AdaptersUtil.reloadData(activity, pictogramsGridBA)
                // Advancing after appending makes the next request start past the rows just shown;
                // with 120 items, currentPage becomes 1 and then 2 with loading still open, then
                // 3, which reaches pages and ends paging.
                currentPage++
                if (currentPage >= pages) {
                    requireView().findViewById<PagingGridView>(R.id.pictogramsGdv).onFinishLoading(false, null)

                } else {
                    requireView().findViewById<PagingGridView>(R.id.pictogramsGdv).onFinishLoading(true, null)


                }


            }
        }
    }

    /**
     * Registering here means events can reach onMessageEvent before any view or adapter exists.
     */
    override fun onAttach(context: Context) {
        EventBus.getDefault().register(this)
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated layout must contain pictogramsGdv, which every later lookup assumes.
        return inflater.inflate(R.layout.fragment_page_object, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {

        // Pairs with the registration in onAttach; without it the detached fragment would keep
        // receiving select-mode events.
        EventBus.getDefault().unregister(this)

        super.onDetach()
    }
    // Updates the grid's select mode when an OnSelectMenuItem event is posted (on the main thread)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnSelectMenuItem) {
        pictogramsGridBA.setSelectMode(SinglentonVariablesManager.selectMode)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val args = arguments
        if (args != null) {

            // Only the presence of the "object" key is checked; its value is never read, and
            // without it the grid gets no adapter or data.
            val objectArgs = if (args.containsKey("object")) args else null
            if (objectArgs != null) {
                pictogramsGridBA = PictogramsGridBA(activity!!)
                // A recreated view gets a new empty adapter, so loading starts again at page 0.
                currentPage = 0
                pictogramsGridBA.setOnItemClickedListener(object :
                    PictogramsGridBA.OnItemClickedListener {
                    override fun clicked(item: Pictogram) {

                        // A false result skips the type handling and offers the upgrade dialog
                        // instead.
                        if(FreeVersionManager.handlePictogramOpened(item)) {
                            when (item.pictogramType) {


                                Pictogram.PictogramType.Normal,
                                Pictogram.PictogramType.ListenAndRepeat -> {


                                     // Passes every loaded pictogram and the tapped one's position
                                     // so the detail view can move across the list; indexOf
                                     // returns the first equal item, and pages not yet loaded are
                                     // left out.
                                     openPictogramDetail(pictogramsGridBA.getItems()!!, pictogramsGridBA.getItems()!!.indexOf(item))

                                }

                                Pictogram.PictogramType.VoiceSearch -> {
                                    openPictogramSearch(item)
                                }

                                Pictogram.PictogramType.YouTubeVideo,
                                Pictogram.PictogramType.LocalVideo -> {
                                    // Both video types open the player with the pictogram and the
                                    // uid of the category it was opened from.
                                    val i = Intent(activity!!, VideoPlayerActivity::class.java)
                                    i.putExtra("pictogram", item)
                                    i.putExtra("categoryUidFrom", category?.categoryUId)
                                    startActivity(i)

                                }

                                else -> {
                                }
                            }

                        }else{

                            // Positive opens the drawer entry titled full_version; negative opens
                            // the validating form for this pictogram.
                            MaterialStyledDialog.Builder(activity!!)
                                    .setTitle(getString(R.string.full_version))
                                    .setDescription(getString(R.string.open_full_version_pictogram_msg))
                                    .setPositiveText(getString(R.string.go_full_version))
                                    .onPositive {

                                        DrawerManager.performIdentifierActionByTitle(activity!!,getString(R.string.full_version), 0)

                                    }
                                    .setNegativeText(getString(R.string.pictogram_details))
                                    .onNegative {

                                        FragmentNavigationUtil.openValidatingPictogramFormFR(activity!!,item,false,null)

                                    }
                                    .setIcon(R.drawable.icons8_buy_upgrade_100)
                                    .show()

                        }

                    }
                })

                // The adapter is attached before the first load so that page 0 lands in the grid.
                val pictogramsGdv =requireView().findViewById<PagingGridView>(R.id.pictogramsGdv)
                pictogramsGdv.setAdapter(pictogramsGridBA)
                category?.let {
                    loadPictograms(it.categoryUId!!)
                }
                // The grid calls this when scrolled to its end while more items are flagged; each
                // call loads the page at the current currentPage.
                requireView().findViewById<PagingGridView>(R.id.pictogramsGdv).setPagingableListener(object:
                    PagingGridView.Pagingable{
                    override fun onLoadMoreItems() {

                        category?.let {
                            loadPictograms(it.categoryUId!!)
                        }
                    }

                })

                // Copies the global select mode once at creation; later changes arrive through
                // onMessageEvent.
                pictogramsGridBA.setSelectMode(SinglentonVariablesManager.selectMode)



            }
        }


    }


    /**
     * Shows the pictograms in a PictogramDetailView inside a dialog, starting at the given index;
     * the edit button and the view's auto-close request both cancel the dialog.
     */
    fun  openPictogramDetail(pictograms:List<Pictogram>,selectedPictogramIdx:Int){



            val pictogramDetailView = PictogramDetailView(activity!!)
            pictogramDetailView.setPictograms(pictograms, selectedPictogramIdx)

            val dialog = MaterialDialog(activity!!)

            dialog.setContentView(pictogramDetailView)

            dialog.show()

            pictogramDetailView.setOnEditBtnClicked(object : PictogramDetailViewModel.OnEditBtnClicked {
                override fun clicked() {
                    dialog.cancel()
                }

            })

            pictogramDetailView.setOnShouldCloseAutomacally(object : PictogramDetailViewModel.OnShouldColseAutomaticallyListener {
                override fun close() {
                    dialog.cancel()
                }



            })

    }

    /**
     * Opens a voice search dialog for the pictogram, and every outcome cancels it before going on:
     * found pictograms reopen in the detail dialog from index 0, found videos start the player,
     * and edit goes through the password check.
     */
    fun openPictogramSearch(pictogram: Pictogram) {

        val voiceSearchView = VoiceSearchView(activity!!)
        voiceSearchView.setPictogram(pictogram)

        val dialog = MaterialDialog(activity!!).cancelable(true)

        dialog.setContentView(voiceSearchView)

        dialog.show()

        voiceSearchView.setOnVoiceSearchEventListener(object : VoiceSearchView.OnVoiceSearchEventListener{


            override fun onCloseClicked() {
                dialog.cancel()
            }

            override fun onPictogramsFound(pictograms: List<Pictogram>) {

                dialog.cancel()
                openPictogramDetail(pictograms,0)


            }

            override fun onVideosFound(pictograms: List<Pictogram>) {


                dialog.cancel()
                val intent = Intent(activity!!, VideoPlayerActivity::class.java)
                // Asks RandomManager for an index between 0 and size - 1 to choose the video that
                // starts, while the whole found list is also passed to the player.
                val pictogram = pictograms[RandomManager.getRandomNumber(0,pictograms.size-1)]

                // The flag is cleared on the chosen pictogram before it is put into the intent.
                pictogram.openOnlyWithVoice = false

                intent.putExtra("pictogram", pictogram)
                intent.putExtra("pictograms", ArrayList(pictograms))
                intent.putExtra("categoryUidFrom", category?.categoryUId)
                startActivity(intent)
            }

            override fun onEditClicked(pictogram: Pictogram) {

                dialog.cancel()

                SettingManager.askForPasswordIfNeeded(activity!!, object: SettingManager.OnEnterPassword{
                    override fun passwordResult(result: Boolean) {

                        // A refused or cancelled password ends the edit here, with the search
                        // dialog already closed.
                        if(!result){
                            return
                        }
                        // The pictogram's categories are loaded and attached before the form
                        // opens, so the form starts with its current category links.
                        PictogramRoomController.getPictogamCategories(pictogram.pictogramUId!!,object:PictogramRoomController.GetPictogramCategoriesCallBack{
                            override fun categories(categories:List<Category>) {

                                pictogram.categories = ArrayList(categories)
                                FragmentNavigationUtil.openPictogramFormFR(activity!!,pictogram)


                            }

                        })

                    }

                })


            }



        })

    }


}
