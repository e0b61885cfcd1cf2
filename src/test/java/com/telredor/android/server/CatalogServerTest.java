/*
 * Runs catalog jobs against the replacement server through the data manager: the reference lists,
 * listing and editing products, browsing and search filters, the bump-up, sold-out, delete and
 * restore states, pins, product media, wanted items, the price converter and the free chat count.
 * The small helpers at the top turn responses into product id lists and build single-value
 * filters, so each test can check which products a list holds and in what order. Most tests begin
 * by naming a person and listing products as them; a later person switches who the calls act as,
 * and as(...) switches back.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.FreeChatsCountResponse;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.NewProductResponse;
import com.telredor.android.model.PaymentsResponse;
import com.telredor.android.model.PricingTermsResponse;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductListResponse;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UnitsResponse;
import com.telredor.android.model.price_converter.CurrencyResponse;
import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.model.product.ProductCodeResponse;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.model.wanted.ProductMatchesResponse;
import com.telredor.android.model.wanted.WantedListResponse;
import com.telredor.android.model.wanted.WantedResponse;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.ItemsSearchCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.CountryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CatalogServerTest extends SignedUpServerTest {

    /**
     * Keeps the list's order, so tests can assert the order the server returns as well as
     * membership.
     */
    private static List<Long> ids(List<Product> products) {
        return products.stream().map(Product::getId).collect(Collectors.toList());
    }

    /**
     * A one-entry filter list whose id and name are both the given id.
     */
    private static List<Filterable> only(String id) {
        return Collections.singletonList(new SimpleFilterable(id, id));
    }

    @SuppressWarnings("unchecked")
    private static List<Long> browse(List<Filterable> countries, List<Filterable> categories) {
        ModelList<Product> products = ok(cb -> dm().products(new QueryCondition<Product>().callback(cb),
                countries, categories, null, false, false));
        return ids(products);
    }

    private static List<Long> search(String text, String categoryId) {
        // The category filter is matched by id only, so its name is left empty.
        ItemsSearchCondition condition = new ItemsSearchCondition().setCategory(new SimpleFilterable(categoryId, ""));
        condition.setSearchCondition(text);
        SearchResults<Product> results = ok(cb -> dm().searchItems(condition, cb));
        return ids(results.items);
    }

    private static File file(String extension) throws IOException {
        File file = File.createTempFile("upload", extension);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    /**
     * These expectations are the server's built-in reference data, and each list is checked by one
     * entry at a known position or id.
     */
    @Test
    public void lookupListsHoldTheServersReferenceData() {
        CategoriesDataResponse categories = ok(cb -> dm().fetchCategories(cb));
        assertEquals("Metals", categories.getData().getCategories().get(0).getCategory());
        assertEquals("Copper", categories.findById("11").getName());
        CategoriesDataResponse conditions = ok(cb -> dm().fetchConditions(cb));
        assertEquals("New", conditions.findById("1").getName());
        ModelList<Country> countries = ok(cb -> dm().fetchCountriesAsync(cb));
        assertTrue(countries.stream().anyMatch(country -> country.getId().equals(CountryUtils.COUNTRY_USA_ID)));
        UnitsResponse units = ok(cb -> dm().fetchUnitsAsync(cb));
        assertEquals("kg", units.getItems().get(0).getName());
        com.telredor.android.model.price_converter.UnitsResponse converterUnits = ok(cb -> dm().units(cb));
        assertEquals("kg", converterUnits.getValid().get(0).getName());
        CurrenciesResponse currencies = ok(cb -> dm().fetchCurrenciesAsync(cb));
        assertEquals("EUR", currencies.findCurrencyById("2").getCurrencyCode());
        CurrencyResponse converterCurrencies = ok(cb -> dm().currencies(cb));
        assertEquals("EUR", converterCurrencies.getValid().get(1).getCurrencyCode());
        PricingTermsResponse terms = ok(cb -> dm().fetchPricingTerms(cb));
        assertEquals("FOB", terms.getItems().get(1).getName());
        PaymentsResponse payments = ok(cb -> dm().fetchPaymentMethodsAsync(cb));
        assertEquals("PayPal", payments.getItems().get(1).getName());
        DataResponse packaging = ok(cb -> dm().fetchPackagingCodes(cb));
        assertEquals("Bale", packaging.data.get(0).getName());
        ProductCodeResponse codes = ok(cb -> dm().fetchProductCodes(cb));
        assertEquals("7404", codes.getData().getCategories().get(0).getItems().get(0).getCode());
        DataResponse states = ok(cb -> dm().fetchUSAStates(cb));
        assertEquals("CA", states.data.get(0).getCode());
    }

    @Test
    public void aCreatedProductIsReadInEveryFormAndFoundOnlyByFiltersThatMatchIt() {
        person("Ann");
        long id = listProduct("Copper cathodes", "11", "82");
        assertEquals("Copper cathodes", product(id).getName());
        // The same product read through the older getProduct call and through the full-info call
        // shows its price and category id.
        Product v2 = ok(cb -> dm().getProduct(id, cb));
        assertEquals("10", v2.getPrice());
        assertEquals("11", fullInfo(id).categoryId);
        AddressDataResponse address = ok(cb -> dm().fetchLatestAddress(cb));
        assertEquals("Germany", address.data.getCountry().getName());
        ModelList<Country> countries = ok(cb -> dm().fetchCountriesWithProductsAsync(cb));
        assertTrue(countries.stream().anyMatch(country -> country.getId().equals("82")));

        // Browsing finds the listing only when both filters match it: category "1" with no country
        // filter finds it, while another country (230) or another category (21) leaves it out;
        // search is limited by category in the same way.
        assertTrue(browse(only("82"), only("11")).contains(id));
        assertTrue(browse(null, only("1")).contains(id));
        assertFalse(browse(only("230"), only("11")).contains(id));
        assertFalse(browse(only("82"), only("21")).contains(id));
        assertTrue(search("cathodes", "11").contains(id));
        assertFalse(search("cathodes", "21").contains(id));

        ProductUpdateItem update = new ProductUpdateItem();
        update.name = "Copper anodes";
        // Updating only the name changes what search finds, so a search for the new word now
        // returns the product.
        ProductV3Response updated = ok(cb -> dm().updateProductV3(String.valueOf(id), update, cb));
        assertEquals("Copper anodes", updated.data.getName());
        assertTrue(search("anodes", "11").contains(id));
        long rods = listProduct("Copper rods", "11", "82");
        // A second listing with the same category and country turns up among the first one's
        // similar products.
        ProductListResponse similar = ok(cb -> dm().similarProducts(String.valueOf(id), 10, 0, cb));
        assertTrue(ids(similar.getData()).contains(rods));
    }

    @Test
    public void bumpUpSoldOutDeleteAndRestoreChangeWhatTheListsShow() {
        TokenHolder ann = person("Ann");
        long older = listProduct("Steel beams", "13", "230");
        long newer = listProduct("Steel pipes", "13", "230");
        // Own listings come newest first; bumping up the older one moves it to the front and
        // clears its bump-up flag.
        assertEquals(Arrays.asList(newer, older), ids(productsOf(ann)));
        done(cb -> dm().bumpUp(older, cb));
        assertEquals(Arrays.asList(older, newer), ids(productsOf(ann)));
        assertFalse(product(older).isTimeToBumpUp());

        // Sold out hides the product from browsing with quantity 0, and restoring it brings back a
        // quantity of 5 and its place in the browse results.
        done(cb -> dm().soldOut(older, cb));
        assertFalse(browse(null, only("13")).contains(older));
        assertEquals(0, product(older).getQuantity());
        done(cb -> dm().restoreProduct(product(older), cb));
        assertEquals(5, product(older).getQuantity());
        assertTrue(browse(null, only("13")).contains(older));

        // Deleting sets status -1 and drops the product from the owner's list, but a deleted
        // product can still be restored.
        done(cb -> dm().deleteProduct(older, cb));
        assertEquals(-1, product(older).getStatus());
        assertEquals(Collections.singletonList(newer), ids(productsOf(ann)));
        done(cb -> dm().restoreProduct(product(older), cb));
        assertTrue(ids(productsOf(ann)).contains(older));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPinnedProductIsInThePinnedListAndCountUntilUnpinnedOrDeleted() {
        TokenHolder ann = person("Ann");
        long id = listProduct("PET flakes", "21", "45");
        TokenHolder bob = person("Bob");
        // Each pinUnpinProduct call toggles the pin: the first pins for Bob, who is the current
        // user, and the second unpins, taking his count from 1 to 0.
        done(cb -> dm().pinUnpinProduct(product(id), cb));
        assertTrue(product(id).isPinned());
        assertEquals(Collections.singletonList(id), ids(pinned()));
        assertEquals(1, server.catalog.pinnedCount(bob.getUserId()));
        done(cb -> dm().pinUnpinProduct(product(id), cb));
        assertEquals(0, server.catalog.pinnedCount(bob.getUserId()));

        // After Bob pins again, the owner deletes the product, which takes Bob's pinned count back
        // to 0; as(ann) is needed because Bob was the last person set up.
        done(cb -> dm().pinUnpinProduct(product(id), cb));
        as(ann);
        done(cb -> dm().deleteProduct(id, cb));
        assertEquals(0, server.catalog.pinnedCount(bob.getUserId()));
    }

    @Test
    public void uploadedImagesAndVideosAreKeptServedAndEdited() throws IOException {
        person("Ann");
        NewProductMetadata data = aluminiumCans();
        data.setImages(Collections.singletonList(file(".jpg").getPath()));
        // The product starts with one image; after a video and a second image it has two images,
        // the first stays the main one, and the video URL serves the uploaded bytes.
        NewProductResponse created = ok(cb -> dm().createProduct(data, cb));
        long id = created.getProductId();

        File video = file(".mp4");
        done(cb -> dm().addMediaFilesToProduct(id, Collections.singletonList(video.getPath()), cb));
        String secondImage = file(".jpg").getPath();
        FullProductInfo full = ok(cb -> dm().addMoreImagesToProduct(id, secondImage, cb));
        assertEquals(2, full.productImages.size());
        assertEquals(full.productImages.get(0).image, full.mainImage);
        try (InputStream served = new URL(full.video.getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), served.readAllBytes());
        }

        String first = nameOf(full.productImages.get(0).image);
        String second = nameOf(full.productImages.get(1).image);
        String videoId = full.video.getId();
        // After making the second image the main one, deleting the first image and deleting the
        // video, one image remains, it is the main one, and there is no video.
        done(cb -> dm().setAsMainImage(id, second, cb));
        done(cb -> dm().deleteProductImage(String.valueOf(id), first, cb));
        done(cb -> dm().deleteProductVideo(videoId, cb));
        full = fullInfo(id);
        assertEquals(1, full.productImages.size());
        assertEquals(second, nameOf(full.mainImage));
        assertNull(full.video);

        // Editing with no new images and the remaining image listed for deletion leaves the
        // product with no images.
        data.setImages(Collections.emptyList());
        data.setImagesToBeDeleted(Collections.singletonList(second));
        // The lambda needs an effectively final variable, and full has been reassigned, hence the
        // copy.
        FullProductInfo edited = full;
        done(cb -> dm().updateProduct(edited, data, cb));
        assertTrue(fullInfo(id).productImages.isEmpty());
    }

    @Test
    public void aWantedItemMatchesLiveProductsOfItsCategoryCountriesAndMaterial() {
        person("Ann");
        long busbar = listProduct("Copper busbar offcuts", "11", "82");
        person("Bob");
        WantedDataItem wanted = new WantedDataItem();
        // Material "busbar", category 11 and country 82 all fit the listing made first, so the
        // wanted item starts with one match.
        wanted.material = "busbar";
        wanted.category = new SimpleFilterable("11", "Copper");
        wanted.countryIds = new int[]{82};
        wanted.notificationType = 1;
        ResponseModel created = ok(cb -> dm().createWanted(wanted, cb));
        // The created id is narrowed to int because the wanted calls below take it as an int.
        int id = (int) created.getId();
        WantedListResponse list = ok(cb -> dm().fetchWantedList(cb));
        assertEquals(1, list.getData().length);
        assertEquals(1, list.getData()[0].getMatchesCount());
        WantedResponse one = ok(cb -> dm().fetchWantedById(id, cb));
        assertEquals("busbar", one.getData().getMaterial());
        ProductMatchesResponse matches = ok(cb -> dm().wantedMatches(id, 10, 0, cb));
        assertEquals(busbar, matches.getData()[0].getId());

        // Setting the id makes updateWanted address the created item; moving it to country 230
        // leaves no matches, and deleting it empties the list.
        wanted.id = String.valueOf(id);
        wanted.countryIds = new int[]{230};
        done(cb -> dm().updateWanted(wanted, cb));
        matches = ok(cb -> dm().wantedMatches(id, 10, 0, cb));
        assertEquals(0, matches.getData().length);
        done(cb -> dm().deleteWanted(id, cb));
        list = ok(cb -> dm().fetchWantedList(cb));
        assertEquals(0, list.getData().length);
    }

    @Test
    public void theConverterGivesThePriceTheRatesImply() {
        person("Ann");
        long id = listProduct("Lead ingots", "13", "230");
        // 10 USD per kg = 9 EUR per kg = 9000 EUR per ton.
        PriceConverterResponse tonsInEuro = ok(cb -> dm().convert(id, 2, "2", "10", "2", cb));
        assertEquals("9000", tonsInEuro.getResult().getPrice_per_unit());
        assertEquals("18000", tonsInEuro.getResult().getTotal_price());
        PriceConverterResponse kgInPounds = ok(cb -> dm().convert(id, 1, "1", "10", "3", cb));
        assertEquals("8", kgInPounds.getResult().getPrice_per_unit());
        // Currency id "4" is refused with code 400.
        assertRefused(400, CatalogServerTest.<PriceConverterResponse>error(
                cb -> dm().convert(id, 1, "4", "10", "1", cb)));
    }

    @Test
    public void freeChatsRunOutAfterThreeNewPeople() {
        person("Ann");
        // Each count query with a new opponent uses one free chat: users 1, 2 and 3 still find
        // some left, a fourth new one finds none, and asking again about user 2 still shows chats
        // left.
        for (long user = 1; user <= 3; user++) {
            long opponent = user;
            assertTrue(freeChats(opponent) > 0);
        }
        assertEquals(0, freeChats(4));
        assertTrue(freeChats(2) > 0);
    }

    /**
     * Reads how many free chats remain for the current account when opening a chat with the given
     * user.
     */
    private static int freeChats(long userId) {
        FreeChatsCountResponse count = ok(cb -> dm().fetchFreeChatsCount(userId, cb));
        return count.getFreeChatsCount();
    }
}
