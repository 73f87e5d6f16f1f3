// Stand-in for Yasha's YashaDataSource: a DataSource of YashaItem that cleans up the items it drops.
package zlc.season.yasha

import zlc.season.sange.DataSource

abstract class YashaDataSource : DataSource<YashaItem>() {
    override fun release(item: YashaItem) {
        item.cleanUp()
    }
}
