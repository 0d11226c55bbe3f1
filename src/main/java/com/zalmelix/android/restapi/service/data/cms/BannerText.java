/*
 * Text banner that builds on the base banner by filling in the image and, when a link is present,
 * the link and its display name.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.zalmelix.android.restapi.service.data.Merchandising;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerText extends BannerBase {
    @JsonProperty("imageURL")
    String imageURL;

    @JsonProperty("link")
    Link link;

    @JsonProperty("linkName")
    public String linkName;

    @Override
    public Merchandising.Banner content(){
        Merchandising.Banner tempParent=super.content();
        tempParent.merchandisingimage=imageURL;
        tempParent.bannerimage=imageURL;
        if (link!=null) {
            Link tmpLink=link;
            // This changes the link object itself, not a copy, writing linkName onto it before it
            // is attached.
            tmpLink.linkName=this.linkName;
            tempParent.displayname=tmpLink.linkName;
            tempParent.link=tmpLink;

            mapTargetUrlToBannerAction(tempParent);
         }
        return tempParent;
    }
}
