package com.zalmelix.android.admonetization.criteo

/**
 * Reports whether a key was already seen within its expiry window, measured in seconds, using one
 * process-wide map that every check on a non-empty map prunes.
 */
object DuplicateControl {

    class DuplicateControlData {
        var id: String = ""
        var createTime: Long = 0L
        var expiredAfter: Int = 1

        constructor()

        constructor(itemId: String, expire: Int) : this() {
            this.id = itemId
            this.createTime = System.currentTimeMillis() / 1000
            this.expiredAfter = expire
        }
    }

    private val itemMap: MutableMap<String, DuplicateControlData> = mutableMapOf()

    fun isItemDuplicate(item: String?, expireTime: Int = 2, skipDuplicateCheck: Boolean): Boolean {

        item ?: return false

        if (skipDuplicateCheck) return false

        // An empty map stores the key without pruning.
        if(itemMap.isEmpty()) {
            itemMap.put(item, DuplicateControlData(item, expireTime))
            return false
        }

        val iterate = itemMap.iterator()
        while(iterate.hasNext()) {
            val entry = iterate.next()
            // An entry is removed once the current second passes createTime plus expiredAfter. For
            // example, one created at second 100 with expiry 5 still counts as a duplicate at 105
            // and is gone at 106.
            if(entry.value.createTime + entry.value.expiredAfter < (System.currentTimeMillis() / 1000)) {
                iterate.remove()
            }
        }

        return if (itemMap.containsKey(item)) {
            true
        } else {
            itemMap.put(item, DuplicateControlData(item, expireTime))
            false
        }
    }
}
