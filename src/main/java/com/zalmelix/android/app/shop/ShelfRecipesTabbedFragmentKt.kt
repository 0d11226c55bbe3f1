package com.zalmelix.android.app.shop
