/*
 * Shows the user's existing shopping lists as rows, each with the list name and a quantity button
 * for one product, `shelfListItem`. Tapping a button opens the quantity popup of the shared
 * `ItemQuantityController`. The tap also points the controller's single listener at that row, so a
 * picked quantity flows into `applySelectedQuantity`. That method decides whether to add or update
 * the product through the view model, remove it, or do nothing. Both network calls run on the IO
 * scheduler and report back on the main thread. On success they write the new quantity into the
 * row's `ShoppingList` and rebind every row, so the button text is always derived from the stored
 * quantity string.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.products.ui.product.view.ButtonExtraStates
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.viewmodel.ManagedShoppingListViewModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingList
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class ExistingShoppingListAdapter(
    var context: Context,
    var itemQuantityController: ItemQuantityController,
    val existingListDataList: MutableList<ShoppingList> = mutableListOf(),
    val shelfListItem: ShelfListItem?,
    val viewModel: ManagedShoppingListViewModel
) :
    RecyclerView.Adapter<ExistingShoppingListAdapter.ViewHolder>() {

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class ViewHolder
        (itemView: View) : RecyclerView.ViewHolder(itemView) {

        var listName = itemView.findViewById<View>(R.id.shopping_list_name) as TextView
        var qtyButton =
            itemView.findViewById<View>(R.id.shopping_list_quantity) as ButtonExtraStates

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.existing_shopping_list_item, parent, false)
        val viewHolder = ViewHolder(adapterLayout)

        // Because the controller is shared, its listener is replaced on each tap. A quantity
        // change is therefore applied only to the row tapped most recently. Partial quantities are
        // disallowed when there is no shelf item.
        viewHolder.qtyButton.setOnClickListener {
            itemQuantityController.showQtyPopup(
                context,
                viewHolder.qtyButton,
                shelfListItem?.allowPartialQty ?: false, true
            )
            itemQuantityController.setListener(object :
                IQuantityController.Listener {
                override fun onQuantityChanged() {
                    applySelectedQuantity(
                        itemQuantityController,
                        viewHolder,
                        shelfListItem
                    )
                }
            })
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // - replace the contents of the view with that element
        val shoppingList = existingListDataList[position]
        viewHolder.listName.text = shoppingList.name
        var qtyText = shoppingList.quantity
        // Only the exact text "0" counts as "not in this list": the button then reads Add and gets
        // the non-green style. Any other value is shown as is, so a weighted item stored as "2.5"
        // appears as "2.5 kg".
        if ("0" == qtyText) {
            qtyText = context.getString(R.string.add)
            setButtonAsGreen(false, viewHolder.qtyButton)
        } else {
            if ("Weighted" == shelfListItem?.pricePerWt) {
                qtyText += " kg"
            }
            setButtonAsGreen(true, viewHolder.qtyButton)
        }

        viewHolder.qtyButton.text = qtyText
    }

    @SuppressLint("CheckResult")
    private fun addItemToExistingShoppingList(
        shoppingList: ShoppingList?, shelfListItem: ShelfListItem?, currentQuantity: BigDecimal,
        viewHolder: ViewHolder
    ) {


        // The `!!` operators throw before anything is subscribed if the list, the item id or
        // `pricePerWt` is null.
        viewModel.addItemToExistingList(
            shoppingList?.id!!, shelfListItem?.id!!, currentQuantity.toString(),
            shelfListItem.pricePerWt!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResourceObserver<ShoppingListResponse>() {
                override fun onNext(response: ShoppingListResponse) {


                    // Status "0" means success, and the picked quantity becomes the stored one.
                    // Status "500" shows the server's first error message and rebinds, which puts
                    // the old stored quantity back on the button. Any other status only shows a
                    // generic error.
                    when (response.statusCode) {
                        "0" -> {
                            shoppingList.quantity = currentQuantity.toString()
                            notifyDataSetChanged()
                        }
                        "500" -> {
                            DialogFactory.createAlertDialog(
                                context.getString(R.string.error),
                                response.getFirstErrorMessage(),
                                context,
                                null
                            ).show()
                            notifyDataSetChanged()
                        }
                        else -> {
                            DialogFactory.createAlertDialog(
                                context.getString(R.string.error),
                                context.getString(R.string.oops_error),
                                context,
                                null
                            ).show()

                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    DialogFactory.createAlertDialog(
                        context.getString(R.string.error),
                        context.getString(R.string.oops_error),
                        context,
                        null
                    ).show()
                    // The observer disposes itself once the stream ends, whether by error or by
                    // completion.
                    dispose()
                }

                override fun onComplete() {
                    dispose()
                }

            })
    }

    /**
     * A worked case with a stored quantity of "2": picking 0 while the button reads Add shows the
     * "no items" error. Picking 0 while the button reads "2" removes the product. Picking 3 sends
     * an add with "3". Picking 2 or 2.0 does nothing, because `compareTo` ignores scale.
     */
    internal fun applySelectedQuantity(
        itemQuantityController: ItemQuantityController,
        viewHolder: ViewHolder,
        shelfListItem: ShelfListItem?
    ) {

        var currentQuantity: BigDecimal? = null
        var shoppingList: ShoppingList? = null
        // A negative position means the holder is no longer tied to a row, so the pick is dropped.
        if (viewHolder.adapterPosition < 0) return
        currentQuantity = itemQuantityController.getCurrentQuantity()
        shoppingList = existingListDataList[viewHolder.adapterPosition]
        // The stored quantity is parsed before the zero check. Text that is not a number throws
        // `NumberFormatException` here.
        val quantity = BigDecimal(shoppingList.quantity)
        // A null quantity from the controller fails this test and falls through to the `!!` below,
        // which throws.
        if (currentQuantity?.compareTo(BigDecimal.ZERO) == 0) {
            // The button text set in `onBindViewHolder` decides the case, compared without regard
            // to case. Reading Add means the product is not in the list yet.
            if (context.getString(R.string.add).equals(viewHolder.qtyButton.text.toString(), true)) {
                DialogFactory.createAlertDialog(
                    context.getString(R.string.error),
                    context.getString(R.string.no_items_in_list),
                    context,
                    null
                ).show()
            } else {
                removeItemFromExistingShoppingList(shoppingList, shelfListItem, viewHolder)
            }

        } else {
            if (currentQuantity!!.compareTo(quantity) != 0) {
                addItemToExistingShoppingList(
                    shoppingList,
                    shelfListItem,
                    currentQuantity,
                    viewHolder
                )
            }

        }
    }

    @SuppressLint("CheckResult")
    private fun removeItemFromExistingShoppingList(
        shoppingList: ShoppingList?, shelfListItem: ShelfListItem?, viewHolder: ViewHolder
    ) {

        // Missing ids are sent as empty strings here instead of throwing as the add path does.
        viewModel.removeItemFromExistingList(
            shoppingList?.id ?: "",
            shelfListItem?.id ?: ""
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResourceObserver<ShoppingListResponse>() {
                override fun onNext(response: ShoppingListResponse) {

                    when (response.statusCode) {
                        "0" -> {
                            // Storing "0" makes the rebind show Add again. The "500" branch below
                            // does not rebind.
                            shoppingList?.quantity = "0"
                            notifyDataSetChanged()
                        }
                        "500" -> {
                            DialogFactory.createAlertDialog(
                                context.getString(R.string.error),
                                response.getFirstErrorMessage(),
                                context,
                                null
                            ).show()
                        }
                        else -> {
                            DialogFactory.createAlertDialog(
                                context.getString(R.string.error),
                                context.getString(R.string.oops_error),
                                context,
                                null
                            ).show()

                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    DialogFactory.createAlertDialog(
                        context.getString(R.string.error),
                        context.getString(R.string.oops_error),
                        context,
                        null
                    ).show()
                    dispose()
                }

                override fun onComplete() {
                    dispose()
                }

            })
    }

    fun setButtonAsGreen(green: Boolean, button: ButtonExtraStates) {
        // The green or plain look is delegated to the controller's shared add-button style.
        ItemQuantityController.setAddButtonStyle(button as View, green)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = existingListDataList.size

    fun addList(list: List<ShoppingList>) {
        // This list is the same object passed to the constructor, so it is changed in place. After
        // the change every row is refreshed.
        existingListDataList.clear()
        existingListDataList.addAll(list)
        notifyDataSetChanged()
    }


}
