package com.zalmelix.android.home.messagecard.helper

import com.zalmelix.android.base.core.utils.lcmAll
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.MessageCard
import com.zalmelix.android.restapi.cms.model.Row
import com.zalmelix.android.restapi.cms.model.Zone

class MessageCardsViewProviderHelper {
    //Zone types handled by the message cards provider
    private val messageCardZone = listOf(ZoneType.MESSAGE_CARD)

    //This map holds the mapping for Adapter Positions to the row objects
    val adaptionPositionRowMapping = mutableMapOf<Int, Row>()

    /**
     * [isValidZoneType]
     * Verifies if the given zone type is valid for the message card zone type
     */
    fun isValidZoneType(zone: Zone) = messageCardZone.contains(ZoneType.get(zone.type))

    /**
     * [getMessageCardsData]
     *  This method returns the message cards data from the zone
     * */
    fun getMessageCardsData(zone: Zone): MutableList<MessageCard> {
        // Cards from every row are flattened into one list, so the adapter position of a card is
        // its index here.
        val messageCardsData = mutableListOf<MessageCard>()
        // Counter keeps the position key in step with messageCardsData: one entry per card,
        // counting from 0.
        var counter = 0
        zone.configs?.rows?.forEach { row ->
            row.messageCards?.also { cards ->
                messageCardsData.addAll(cards)
                // Each card of the row maps back to that same row, e.g. rows of 2 and 3 cards give
                // positions 0-1 to the first row and 2-4 to the second.
                cards.forEach { _ ->
                    adaptionPositionRowMapping[counter] = row
                    counter++
                }
            }
        }
        return messageCardsData
    }

    /**
     * [getRowForAdapterPosition]
     *  This method returns the Row object stored in the map for the Adapter position
     * */
    fun getRowForAdapterPosition(position: Int): Row? = adaptionPositionRowMapping[position]

    /**
     * [getMaxSpanSize]
     *  for the given zone, This method returns the max span size by taking the
     *  item count of each row and there on calculating the Least common multiple
     *  of those item counts
     * */
    fun getMaxSpanSize(zone: Zone?): Int {
        // Used when there is no zone, or when no usable card count is left for the LCM.
        var fallbackValue = 1
        // If the zone is null return the fallbackValue
        if (zone == null)
            return fallbackValue

        //All the messageCards count will be added to this list and further used for
        //Calculating the LCM
        val lcm = mutableListOf<Long>()
        //Updating the data in the list with message cards count
        zone.configs?.rows?.forEach { row ->
            row.messageCards?.also {
                // A row whose messageCards is null counts as 1, so it still spans the full grid
                // width.
                lcm.add(it.size.toLong())
            } ?: lcm.add(fallbackValue.toLong())
        }

        //Few times, we will receive zero cards.
        //We have to discard those zero values before calculating the LCM
        lcm.removeAll { value ->
            value <= 0L
        }

        // Rows of 2 and 3 cards give 6 spans, so each card in them can take 3 or 2 spans. The
        // result is narrowed from Long to Int.
        return lcm.lcmAll()?.toInt() ?: fallbackValue
    }
}
