package com.miroro.gmaps.rest

/**
 * One origin's row of a distance matrix: an element per destination.
 */
data class Row(val elements: List<DistanceMatrixElement>)
