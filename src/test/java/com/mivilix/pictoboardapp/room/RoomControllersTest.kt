/*
 * Checks the Room controllers' callback APIs against a fresh database set up before each test. It
 * covers paging pictograms by category, category links, saving a category twice, selection flags,
 * exporting a chosen set and importing it into an empty database, and rewriting stored file paths
 * to a new root. Each callback call is wrapped in await and checked on the result it hands back.
 * saveCategory and savePictogram seed the rows. page and categoriesOf wrap the two queries used
 * most often.
 */
package com.mivilix.pictoboardapp.room

import com.mivilix.pictoboardapp.await
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.room.controllers.SharedRoomController
import com.mivilix.pictoboardapp.saveCategory
import com.mivilix.pictoboardapp.savePictogram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomControllersTest {

    @Before
    fun setUp() = freshDatabase()

    /**
     * The result pairs one page of pictograms with the category's total count. count defaults to
     * 50.
     */
    private fun page(category: Category, from: Int = 0, count: Int = 50) =
        await<Pair<List<Pictogram>?, Int>> { cb ->
            PictogramRoomController.getPictogramsFromCategory(category.categoryUId!!, from, count) { l, n -> cb(l to n) }
        }

    /**
     * Returns a set of names, so the order the controller gives is ignored.
     */
    private fun categoriesOf(p: Pictogram) = await<List<Category>> { cb ->
        PictogramRoomController.getPictogamCategories(p.pictogramUId!!, object : PictogramRoomController.GetPictogramCategoriesCallBack {
            override fun categories(categories: List<Category>) = cb(categories)
        })
    }.map { it.name }.toSet()

    @Test
    fun pictogramSavedInTwoCategoriesPagesByCategoryAndResaveReplacesLinks() {
        val food = saveCategory("Food")
        val home = saveCategory("Home")
        val toys = saveCategory("Toys")
        // apple gets the lowest priority, -1.0, and links to two categories.
        val apple = savePictogram("apple", food, home) { orderPriority = -1.0 }
        // Seeds item0, item1 and item2 with priorities 0.0, 1.0 and 2.0 in Food.
        repeat(3) { savePictogram("item$it", food) { orderPriority = it.toDouble() } }

        // Worked example: Food holds four pictograms ordered by descending priority: item2 (2),
        // item1 (1), item0 (0), apple (-1). From 0 with count 2 gives item2 and item1, from 2
        // gives item0 and apple, and the count is always the total of 4.
        val (firstPage, count) = page(food, 0, 2)
        assertEquals(4, count)
        assertEquals(listOf("item2", "item1"), firstPage!!.map { it.name })
        assertEquals(listOf("item0", "apple"), page(food, 2, 2).first!!.map { it.name })
        assertEquals(setOf("Food", "Home"), categoriesOf(apple))

        // Saving again with apple's id and only Toys replaces all its links, so Food and Home drop
        // it.
        savePictogram("apple") { orderPriority = -1.0; pictogramUId = apple.pictogramUId; categories = arrayListOf(toys) }
        assertEquals(setOf("Toys"), categoriesOf(apple))
        // Home is left empty and Food keeps its three items.
        assertEquals(0, page(home).second)
        assertEquals(3, page(food).second)
    }

    @Test
    fun categoryPictogramsComeOnlyInTheRequestedPage() {
        val c = saveCategory("C")
        repeat(3) { savePictogram("p$it", c) { orderPriority = it.toDouble() } }
        // With priorities 0, 1 and 2 the order is p2, p1, p0. From 1 with count 2 skips p2 and
        // returns p1 and p0, so the second argument is an offset.
        val pictograms = await<List<Pictogram>?> { cb ->
            PictogramRoomController.getAllPictograms(c.categoryUId!!, 1, 2, object : PictogramRoomController.GetPictogramsCallback {
                override fun pictograms(pictograms: List<Pictogram>?) = cb(pictograms)
            })
        }
        assertEquals(listOf("p1", "p0"), pictograms!!.map { it.name })
    }

    @Test
    fun categorySavedThenUpdatedKeepsOneRow() {
        val c = saveCategory("Animals")
        c.name = "Pets"
        // Saving a category that already has an id updates its row and hands back the same id.
        val again = await<Category?> { cb -> CategoryRoomController.saveCategory(c) { cb(it) } }
        assertEquals(c.categoryUId, again!!.categoryUId)
        val all = await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }
        assertEquals(listOf("Pets"), all!!.map { it.name })
    }

    @Test
    fun selectionMarksAllThenOne() {
        val c = saveCategory("C")
        val a = savePictogram("a", c)
        savePictogram("b", c)
        // Marking all selected and then asking for selected ones returns both pictograms.
        await<Unit> { cb -> PictogramRoomController.markAllSelected(true) { cb(Unit) } }
        assertEquals(2, await<List<Pictogram>> { cb -> PictogramRoomController.getSelected(true, cb) }.size)
        await<Unit> { cb -> PictogramRoomController.markAllSelected(false) { cb(Unit) } }
        // After clearing every flag only a is marked, so selected and unselected queries split the
        // two pictograms.
        await<Unit> { cb -> PictogramRoomController.markAsSelected(a.pictogramUId!!, true) { cb(Unit) } }
        assertEquals(listOf("a"), await<List<Pictogram>> { cb -> PictogramRoomController.getSelected(true, cb) }.map { it.name })
        assertEquals(listOf("b"), await<List<Pictogram>> { cb -> PictogramRoomController.getSelected(false, cb) }.map { it.name })
    }

    @Test
    fun exportOfChosenPictogramsImportsIntoEmptyDatabase() {
        val food = saveCategory("Food")
        val other = saveCategory("Other")
        val apple = savePictogram("apple", food)
        savePictogram("ball", other)

        // Only apple is exported, so ball and the Other category are left out and exactly one link
        // comes along.
        val export = await<Export> { cb ->
            SharedRoomController.getAllInExportObj(listOf(apple), object : SharedRoomController.GetAllInExportObjectCallback {
                override fun exportObj(exportObj: Export) = cb(exportObj)
            })
        }
        assertEquals(listOf("apple"), export.pictograms.map { it.name })
        assertEquals(listOf("Food"), export.categories.map { it.name })
        assertEquals(1, export.pictogramCategoryCrossRef.size)

        freshDatabase()
        // The ids are kept through export and import, so page(food) still finds apple by Food's
        // old id.
        await<Unit> { cb -> SharedRoomController.insertAllInExportObj(export) { cb(Unit) } }
        val (pics, count) = page(food)
        assertEquals(1, count)
        assertEquals("apple", pics!!.single().name)
    }

    @Test
    fun rootPathUpdateRewritesEveryStoredPath() {
        // Worked example: "/old/root/PictoBoard App (CH)/Pictogram photos/p.png" becomes
        // "/new/PictoBoard App (CH)/Pictogram photos/p.png". Everything before the app folder is
        // replaced by the new root.
        val old = "/old/root/PictoBoard App (CH)/"
        val c = saveCategory("C").also { it.imagePath = old + "Category photos/c.png" }
        // imagePath is set after the first save, so the category is saved again to store it.
        await<Category?> { cb -> CategoryRoomController.saveCategory(c) { cb(it) } }
        savePictogram("p", c) {
            pictogramPhotoPath = old + "Pictogram photos/p.png"
            pictogramAudioPath = old + "Pictogram audios/p.wav"
            // The celebration audio's path is stored too and must be rewritten like the photo and
            // audio paths.
            celebrationAudios = arrayListOf(PictogramAudio(null, null, null, null, old + "Pictogram celebration audios/c.wav", PictogramAudio.AudioType.Audio))
        }
        // Pictograms and categories each have their own update call, and both must run to cover
        // every stored path.
        await<Unit> { cb -> PictogramRoomController.updateAllFileRootPaths("/new/", object : PictogramRoomController.OnUpdateAllRootPaths {
            override fun updated() = cb(Unit)
        }) }
        await<Unit> { cb -> CategoryRoomController.updateAllFileRootPaths("/new/") { cb(Unit) } }

        val p = page(c).first!!.single()
        assertEquals("/new/PictoBoard App (CH)/Pictogram photos/p.png", p.pictogramPhotoPath)
        assertEquals("/new/PictoBoard App (CH)/Pictogram audios/p.wav", p.pictogramAudioPath)
        assertEquals("/new/PictoBoard App (CH)/Pictogram celebration audios/c.wav", p.celebrationAudios.single().audioPath)
        val cat = await<List<Category>?> { cb -> CategoryRoomController.getAllCategorys { cb(it) } }!!.single()
        // The category path is checked only by its rewritten prefix.
        assertTrue(cat.imagePath!!.startsWith("/new/PictoBoard App (CH)/"))
    }
}
