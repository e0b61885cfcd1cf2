package com.telredor.android.ui.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.po.PurchaseOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 48 and 49: the sold and purchased lists of purchase orders, and one order. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrdersTest extends OrdersUiTest {

    private static View ordersPage() {
        return root(openPage(DrawerActivity.PURCHASE_ORDERS));
    }

    private static PurchaseOrder orderOf(PurchaseOrderDetailsActivity details) {
        return details.getIntent().getParcelableExtra(PurchaseOrderDetailsActivity.EXTRA_PURCHASE_ORDER);
    }

    @Test
    public void listPurchaseOrdersSoldAndPurchased() {
        Deal.closed();
        View root = ordersPage();
        // The seller's sold tab holds the order with the buyer; his purchased tab is empty.
        awaitText(root, "Bea Ltd");
        awaitText(root, getString(R.string.po_emptry));
        tap(root, "Bea Ltd");
        PurchaseOrderDetailsActivity details = follow(PurchaseOrderDetailsActivity.class);
        ModelList<PurchaseOrder> sold = ok(cb -> dm().fetchPOs(true, 10, 0, cb));
        assertEquals(sold.get(0).getId(), orderOf(details).getId());
        // An order from the sold tab is a sale.
        assertEquals("Sales order", details.getTitle().toString());
    }

    @Test
    public void tapEmptyPurchaseOrdersListToLoadNewOrder() {
        Deal deal = Deal.started();
        as(deal.seller);
        View root = ordersPage();
        awaitText(root, getString(R.string.po_emptry));
        // The deal closes while the empty list is on screen; a tap on the empty text reloads it.
        closeDeal(deal.buyer, deal.seller, deal.bargainId, 8);
        tap(root, getString(R.string.po_emptry));
        awaitText(root, "Bea Ltd");
    }

    @Test
    public void viewOnePurchaseOrder() {
        Deal deal = Deal.closed();
        as(deal.buyer);
        View list = ordersPage();
        awaitText(list, "Sam Ltd");
        tap(list, "Sam Ltd");
        PurchaseOrderDetailsActivity details = follow(PurchaseOrderDetailsActivity.class);
        PurchaseOrder order = orderOf(details);
        View root = root(details);
        assertEquals("Purchase order", details.getTitle().toString());
        assertEquals("Copper", text(root, R.id.textProductName));
        assertEquals(order.getQuantity() + "", text(root, R.id.textQuantity));
        assertEquals("8 USD", text(root, R.id.textUnitPrice));
        assertEquals(order.getAmount() + " USD", text(root, R.id.textTotalPrice));
        awaitText(root, "Sam Ltd");
    }
}
