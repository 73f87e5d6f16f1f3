// Stand-in for Yasha's YashaItem: an item of a Yasha list; cleanUp runs when the list drops it.
package zlc.season.yasha

interface YashaItem {
    fun cleanUp() {}
}
