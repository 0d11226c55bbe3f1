package com.zalmelix.android.favourites.features.regulars.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.cms.model.Zone

/**
 * The your-regulars strip that YRLayoutFactory hands to YRViewProvider: init is called once with the
 * zone and its provider, then onUpdate with every regulars response.
 */
abstract class YRLayout : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    abstract fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        viewProvider: IViewProvider,
        additionInfo: MutableMap<String, Any>,
        sourcePage: String?,
        regularsHelper: RegularsHelper
    )

    abstract fun onUpdate(items: YRResponse)
}
