/*
 * Holds the item view given to bindView and hands out delegates that find a child view by ID on
 * first read. Each delegate keeps the first view it finds. bindView must run before any delegated
 * property is read, because the lateinit view is unset until then.
 */
package com.zalmelix.android.products.ui.product.view.adapter.helpers

import android.view.View
import androidx.annotation.IdRes
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class KotlinEpoxyHolder : EpoxyHolder() {

    // Resolves the view once on first access and caches it afterwards
    private class Lazy<out V>(private val initializer: (KotlinEpoxyHolder, KProperty<*>) -> V) :
        ReadOnlyProperty<KotlinEpoxyHolder, V> {
        /**
         * A private sentinel marks "not yet resolved", so no value found by the lookup can be
         * taken for that state.
         */
        private object EMPTY
        private var value: Any? = EMPTY

        override operator fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V {
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }
            @Suppress("UNCHECKED_CAST")
            return value as V
        }
    }

    private lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    /**
     * A missing ID surfaces on the first read, not at declaration, as an IllegalStateException
     * naming the ID and the property.
     */
    protected fun <V : View> bind(@IdRes id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> {
        return Lazy { holder, property ->
            holder.view.findViewById<V>(id)
                    ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        }
    }

}
