/*
 * Keeps the view only between bind and unbind. Its delegates call findViewById on every read and
 * cache nothing, so reading a delegated property outside that window throws. Subclasses fill their
 * views in the no-argument bind.
 */
package com.zalmelix.android.products.ui.product.view.adapter.helpers

import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.airbnb.epoxy.EpoxyModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class KotlinModel(@LayoutRes private val layoutRes: Int) : EpoxyModel<View>() {

    private var view: View? = null

    @CallSuper
    override fun bind(view: View) {
        this.view = view
        // Runs after the view is stored, so the delegates the subclass reads inside bind() can
        // resolve.
        bind()
    }

    @CallSuper
    override fun unbind(view: View) {
        // From here until the next bind, any delegated property read throws IllegalStateException.
        this.view = null
    }

    override fun getDefaultLayout(): Int = layoutRes

    abstract fun bind()

    protected fun <V : View> bind(@IdRes id: Int): ReadOnlyProperty<KotlinModel, V> {
        return object : ReadOnlyProperty<KotlinModel, V> {
            override fun getValue(thisRef: KotlinModel, property: KProperty<*>): V {
                return view?.findViewById(id)
                        ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            }
        }
    }

}
