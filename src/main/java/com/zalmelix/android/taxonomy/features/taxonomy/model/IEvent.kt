/*
 * A marker interface with no members that gives taxonomy event models a common type.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

interface IEvent
