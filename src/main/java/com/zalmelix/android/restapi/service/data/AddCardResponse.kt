/*
 * Maps four alternative JSON nickname fields onto the single cardNickname property.
 */
package com.zalmelix.android.restapi.service.data

import android.text.TextUtils

import com.fasterxml.jackson.annotation.JsonProperty

class AddCardResponse : AsdaResponse() {
    //region Properties
    var cardNickname: String? = null
    //endregion

    @JsonProperty("nickName")
    fun setNickName(nickName: String?) {
        // TextUtils.isEmpty is true for null or "", so a blank field never overwrites a nickname
        // that another setter already set. For example, nickName "Home" followed by cardNickName
        // "" leaves "Home". When several fields are non-empty, the last one Jackson applies wins.
        if (!TextUtils.isEmpty(nickName)) {
            cardNickname = nickName
        }
    }

    @JsonProperty("orderNickName")
    fun setOrderNickName(orderNickName: String?) {
        if (!TextUtils.isEmpty(orderNickName)) {
            cardNickname = orderNickName
        }
    }

    @JsonProperty("cardNickName")
    fun setCardNickName(dataCardNickname: String?) {
        if (!TextUtils.isEmpty(dataCardNickname)) {
            cardNickname = dataCardNickname
        }
    }

    @JsonProperty("orderCardNickName")
    fun setOrderCardNickname(orderCardNickname: String?) {
        if (!TextUtils.isEmpty(orderCardNickname)) {
            cardNickname = orderCardNickname
        }
    }
}
