/*
 * Empty marker interface that lets different event payload classes share one type.
 */
package com.zalmelix.android.app.beforeyougo.model

interface BygEventInfo
