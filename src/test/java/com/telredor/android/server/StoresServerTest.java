/*
 * Exercises the app's store calls against the test server for signed-up users: creating, listing,
 * updating, setting payment methods on and deleting stores, and inviting salesmen who then accept
 * or reject. Each test signs people up with person, which leaves the app acting as the last one
 * signed up, and switches between them with as. Results are read back through myStores or me, so
 * each assertion reflects what the server now holds rather than a call's own reply. Refusals are
 * checked only by the numeric code the server answers with.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.SalesmanInvitation;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.StoreUpdateResponse;
import com.telredor.android.model.StoresResponse;
import com.telredor.android.model.TokenHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresServerTest extends SignedUpServerTest {

    /**
     * Asks the server for the current user's stores on every call, so a test always sees the
     * effect of its last change; only the response's items are returned.
     */
    private static List<StoreItem> myStores() {
        StoresResponse stores = ok(cb -> dm().getStores(cb));
        return stores.items;
    }

    @Test
    public void aStoreCanBeListedUpdatedAndDeletedButNotTheLastOne() {
        person("Ann");
        // createStore returns the new store's id as a string, which is parsed to a long where the
        // payment and delete calls need one.
        String id = createStore(store("Metals"));
        assertEquals("Metals", myStores().get(0).getName());
        // The update sends a freshly built store carrying the same id, a new name and a refund
        // text; the listing afterwards still has one store, so the store was replaced rather than
        // added.
        StoreUpdateResponse updated = ok(cb -> dm().updateStore(
                store("Steel").setId(id).setReturnAndRefund("30 days").build(), cb));
        assertEquals("Steel", updated.updatedStore.getName());
        assertEquals(1, myStores().size());
        assertEquals("30 days", myStores().get(0).getRefund());

        // An empty payment-method list with no address is refused with code 134, while two methods
        // with an address are accepted and read back in the same order.
        refused(134, cb -> dm().setStorePaymentMethods(Long.parseLong(id), new long[0], null, cb));
        done(cb -> dm().setStorePaymentMethods(Long.parseLong(id), new long[]{1, 2}, "pay@example.com", cb));
        assertArrayEquals(new long[]{1, 2}, myStores().get(0).getPaymentMethods());

        // Deleting the only store is refused with code 77; once a second store exists the delete
        // goes through, and repeating it on the removed id is refused with code 43, leaving
        // Plastics as the single store.
        refused(77, cb -> dm().deleteStore(id, cb));
        createStore(store("Plastics"));
        done(cb -> dm().deleteStore(id, cb));
        refused(43, cb -> dm().deleteStore(id, cb));
        assertEquals(1, myStores().size());
        assertEquals("Plastics", myStores().get(0).getName());
    }

    @Test
    public void invitedSalesmenJoinTheStoreOnlyOnceTheyAccept() {
        TokenHolder bob = person("Bob");
        TokenHolder cid = person("Cid");
        TokenHolder ann = person("Ann");
        // Ann, signed up last, creates the store and names Bob and Cid as salesmen by their ids
        // written as strings.
        String[] salesmen = {String.valueOf(bob.getUserId()), String.valueOf(cid.getUserId())};
        long storeId = Long.parseLong(createStore(store("Metals").setSalesmans(salesmen)));
        // Bob sees the invitation sent by Ann and accepts it, which empties his list and adds the
        // store to his salesman stores; Cid rejects his and gains no store.
        as(bob);
        SalesmanInvitation invitation = salesmanInvitations().get(0);
        assertEquals(ann.getUserId(), invitation.sender.getId());
        done(cb -> dm().acceptSalesmanInvitation(invitation.id, cb));
        assertTrue(salesmanInvitations().isEmpty());
        assertEquals(Long.valueOf(storeId), me().getSalesmanInStores().get(0));
        as(cid);
        done(cb -> dm().rejectSalesmanInvitation(salesmanInvitations().get(0).id, cb));
        assertTrue(me().getSalesmanInStores().isEmpty());

        as(ann);
        // Back as Ann, the "salesamans" list holds only Bob, the one who accepted; removing him
        // from the store leaves it empty.
        assertEquals(1, users("salesamans", ann).size());
        assertEquals(bob.getUserId(), users("salesamans", ann).get(0).getId());
        done(cb -> dm().removeSalesmanFromStores(bob.getUserId(), new long[]{storeId}, cb));
        assertTrue(users("salesamans", ann).isEmpty());
    }
}
