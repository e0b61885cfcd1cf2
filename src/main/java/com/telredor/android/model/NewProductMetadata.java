package com.telredor.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.model.product.ChatWithType;

import java.util.List;

import org.json.JSONArray;

/**
 * Holds the fields of a product being created or updated. It is built either empty and filled
 * through setters, or through the full constructor, which copies all its arguments through
 * preFill.
 */
public class NewProductMetadata
{

	private boolean autoResponse;

	private boolean addMore;

	/**
	 * The {@link NewProductMetadata} constructor.
	 */
	public NewProductMetadata()
	{
		//no-op
	}

	/**
	 * Initializes a new {@link NewProductMetadata} from given parameters.
	 *
	 * @param name
	 * 		The product name
	 * @param category
	 * 		The product {@link Category}
	 * @param condition
	 * 		The product {@link Condition}
	 * @param currency
	 * 		The product {@link Currency}
	 * @param quantity
	 * 		The product quantity
	 * @param description
	 * 		The product description
	 * @param storeAddress
	 * 		The store's locality
	 * @param storePaymentId
	 * 		The store payment ID
	 * @param storePricingTerms
	 * 		The product {@link PricingTerms}
	 * @param storeItem
	 * 		The {@link StoreItem} whose ID is used as the store ID
	 * @param autoNegotiation
	 * 		The product auto negotiation price
	 * @param price
	 * 		The product price
	 * @param unit
	 * 		The product {@link Unit}
	 * @param target_market
	 * 		The product {@link TargetMarketType}
	 * @param chatWithType
	 * 		The product {@link ChatWithType}
	 */
	public NewProductMetadata(@NonNull final String name, @NonNull final Category category,
	                          @NonNull final Condition condition, @Nullable final Currency currency,
	                          @NonNull final String quantity, @Nullable final String description,
	                          @Nullable final String storeAddress, final int storePaymentId,
	                          @NonNull final PricingTerms storePricingTerms,
	                          @Nullable final StoreItem storeItem, @NonNull final Integer autoNegotiation,
	                          @Nullable final String price, @NonNull final Unit unit,
	                          @NonNull final TargetMarketType target_market,
	                          @NonNull final ChatWithType chatWithType)
	{
		preFill(name, category, condition, currency, quantity, description,
			storeAddress, storePaymentId, storePricingTerms, storeItem,
			autoNegotiation, price, unit, target_market, chatWithType);
		this.quantity = quantity;
	}

	/**
	 * Copies the constructor arguments into fields. target_market and chatWithType are
	 * dereferenced for their server codes, so passing null for either throws NullPointerException.
	 */
	private void preFill(@NonNull final String name, @NonNull final Category category,
	                      @NonNull final Condition condition, @Nullable final Currency currency,
	                      @NonNull final String quantity, @Nullable final String description,
	                      @Nullable final String storeAddress, final int storePaymentId,
	                      @NonNull final PricingTerms storePricingTerms,
	                      @Nullable final StoreItem storeItem, @NonNull final Integer autoNegotiation,
	                      @Nullable final String price, final Unit unit,
	                      @NonNull final TargetMarketType target_market,
	                      final ChatWithType chatWithType)
	{
		this.storeAddress = storeAddress;
		this.price = price;
		this.name = name;
		// A missing currency and a non-numeric currency ID both leave storeCurrencyId at 0. For
		// example, ID "12" gives 12, "x1" gives 0, and a null currency gives 0.
		if (currency != null)
		{
			try
			{
				storeCurrencyId = Integer.parseInt(currency.getId());
			}
			catch (NumberFormatException ignored)
			{
				storeCurrencyId = 0;
			}
		}
		else
		{
			storeCurrencyId = 0;
		}
		this.storePaymentId = storePaymentId;
		pricingTerms = storePricingTerms;
		// The int storePricingTerms keeps the pricing terms' ID, 0 when there are none or the ID
		// is not numeric, as storeCurrencyId does for the currency.
		if (storePricingTerms != null)
		{
			try
			{
				this.storePricingTerms = Integer.parseInt(storePricingTerms.getId());
			}
			catch (NumberFormatException ignored)
			{
				this.storePricingTerms = 0;
			}
		}
		this.category = category;
		this.currency = currency;
		this.quantity = quantity;
		this.description = description;
		// Without a store item, storeId keeps its current value, which is null for a newly built
		// object.
		if (storeItem != null)
		{
			storeId = storeItem.id;
		}
		this.unit = unit;
		this.autoNegotiation = autoNegotiation;
		this.condition = condition;
		// Only the server codes are kept, not the enums, so getTargetMarket and isChatWithPremium
		// return ints.
		this.target_market = target_market.serverCode;
		chatWithPremium = chatWithType.serverCode;
	}

	/**
	 * @param free_price
	 * 		The free price value to be set
	 */
	public void setFreePrice(int free_price)
	{
		freePrice = free_price;
	}

	/**
	 * @return The free price value
	 */
	public int getFreePrice()
	{
		return freePrice;
	}

	/**
	 * @return The selected target value
	 */
	public int getTargetMarket()
	{
		return target_market;
	}

	/**
	 * @return The product pricing terms.
	 */
	@NonNull
	public PricingTerms getPricingTerms()
	{
		return pricingTerms;
	}

	/**
	 * @return The product measurement unit.
	 */
	@NonNull
	public Unit getUnit()
	{
		return unit;
	}

	/**
	 * @return The product type.
	 */
	@NonNull
	public ProductType getType()
	{
		return type;
	}

	/**
	 * @return The product name.
	 */
	@NonNull
	public String getName()
	{
		return name;
	}

	/**
	 * @return The product price.
	 */
	@Nullable
	public String getPrice()
	{
		return price;
	}

	/**
	 * @return The product's address.
	 */
	@Nullable
	public String getStoreAddress()
	{
		return storeAddress;
	}

	/**
	 * @return The product store's currency ID.
	 */
	public int getStoreCurrencyId()
	{
		return storeCurrencyId;
	}

	/**
	 * @return The product store's payment ID.
	 */
	public int getStorePaymentId()
	{
		return storePaymentId;
	}

	/**
	 * @return The product store's pricing terms.
	 */
	public int getStorePricingTerms()
	{
		return storePricingTerms;
	}

	/**
	 * @return The product storeShipping description.
	 */
	@Nullable
	public String getStoreShipping()
	{
		return storeShipping;
	}

	/**
	 * @return The product's chat-with-premium option.
	 */
	public int isChatWithPremium()
	{
		return chatWithPremium;
	}

	/**
	 * @return The product {@link Category}
	 */
	@NonNull
	public Category getCategory()
	{
		return category;
	}

	@NonNull
	public Currency getCurrency()
	{
		return currency;
	}

	/**
	 * @return The product {@link Condition}
	 */
	@Nullable
	public Condition getCondition()
	{
		return condition;
	}

	/**
	 * @return The product quantity
	 */
	@Nullable
	public String getQuantity()
	{
		return quantity;
	}

	/**
	 * @return The product measurement unit
	 */
	@Nullable
	public String getMeasurement()
	{
		return measurement;
	}

	/**
	 * @return The product description.
	 */
	@Nullable
	public String getDescription()
	{
		return description;
	}

	/**
	 * @return The product minimum price.
	 */
	@Nullable
	public Integer getMinPrice()
	{
		return minPrice;
	}

	/**
	 * @return The product maximum price.
	 */
	@Nullable
	public Integer getMaxPrice()
	{
		return maxPrice;
	}

	/**
	 * @return True if product's auto-response is enabled.
	 */
	public boolean isAutoResponse()
	{
		return autoResponse;
	}

	/**
	 * @return The product image paths.
	 */
	public List<String> getImages()
	{
		return images;
	}

	/**
	 * @param images
	 * 		The product image paths to be set
	 */
	public void setImages(@NonNull List<String> images)
	{
		this.images = images;
	}

	public boolean isAddMore()
	{
		return addMore;
	}

	public void setAddMore(boolean addMore)
	{
		this.addMore = addMore;
	}

	public List<String> getImagesToBeDeleted()
	{
		return this.imagesToBeDeleted;
	}

	public void setImagesToBeDeleted(List<String> images)
	{
		this.imagesToBeDeleted = images;
	}

	public String getStoreId()
	{
		return this.storeId;
	}

	public JSONArray getPreviouslyUploadedProducts()
	{
		return this.previouslyUploadedProducts;
	}

	public void setPreviouslyUploadedProducts(JSONArray previouslyUploadedProducts)
	{
		this.previouslyUploadedProducts = previouslyUploadedProducts;
	}

	/**
	 * Validates the added image file extensions
	 *
	 * @return True if extensions are valid.
	 */
	public boolean validateFileExtensions()
	{
		// Reads the field once so the loop works on a single list reference.
		List<String> images = this.images;
		if (images == null) { return true; }
		String image;
		for (int i = 0, size = images.size(); i < size; i++)
		{
			image = images.get(i);
			// The match ignores case and may occur anywhere in the path, so "IMG.JPG" and
			// "a.png.tmp" both pass. Only ".jpeg", ".png", ".jpg" and ".mp4" are accepted.
			if (image == null
				|| image.toLowerCase().contains(".jpeg") || image.toLowerCase().contains(".png")
				|| image.toLowerCase().contains(".jpg") || image.toLowerCase().contains(".mp4"))
			{
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Prints only part of the state. Store, pricing-term, greeting and update fields are left out.
	 */
	public String toString()
	{
		return "NewProductMetadata{" +
			"type=" + type +
			", name='" + name + '\'' +
			", category=" + category +
			", currency=" + currency +
			", condition=" + condition +
			", quantity=" + quantity +
			", measurement='" + measurement + '\'' +
			", description='" + description + '\'' +
			", minPrice=" + minPrice +
			", startPrice=" + maxPrice +
			", autoResponse=" + autoResponse +
			", images=" + images +
			", free_price=" + freePrice +
			'}';
	}

	/**
	 * @param update
	 * 		True if {@link NewProductMetadata} is to be used for product update.
	 */
	public void setIsUpdate(boolean update)
	{
		isUpdate = update;
	}

	public boolean isUpdate()
	{
		return isUpdate;
	}

	/**
	 * Writes the same flag as setIsUpdate.
	 */
	public void setUpdate(boolean update)
	{
		isUpdate = update;
	}

	public Integer getStartPrice()
	{
		return startPrice;
	}

	public Integer getAutoNegotiation()
	{
		return autoNegotiation;
	}

	public PersonalGreeting getGreeting()
	{
		return greeting;
	}

	public void setType(@NonNull ProductType type)
	{
		this.type = type;
	}

	public int getUnitId()
	{
		return unitId;
	}

	public void setUnitId(int unitId)
	{
		this.unitId = unitId;
	}

	/**
	 * Compares most fields. isUpdate, unitId, price, storeAddress, storeShipping, storeCurrencyId,
	 * storePaymentId, pricingTerms and unit are not compared, so objects that differ only in these
	 * are equal.
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (this == o) { return true; }
		// Uses getClass, so an instance never equals an instance of a subclass.
		if (o == null || getClass() != o.getClass()) { return false; }
		final NewProductMetadata that = (NewProductMetadata) o;
		if (autoResponse != that.autoResponse) { return false; }
		if (addMore != that.addMore) { return false; }
		if (freePrice != that.freePrice) { return false; }
		if (type != that.type) { return false; }
		if (target_market != that.target_market) { return false; }
		if (name != null ? !name.equals(that.name) : that.name != null) { return false; }
		if (category != null ? !category.equals(that.category) : that.category != null)
		{
			return false;
		}
		if (currency != null ? !currency.equals(that.currency) : that.currency != null)
		{
			return false;
		}
		if (condition != null ? !condition.equals(that.condition) : that.condition != null)
		{
			return false;
		}
		if (quantity != null ? !quantity.equals(that.quantity) : that.quantity != null)
		{
			return false;
		}
		if (measurement != null ? !measurement.equals(that.measurement) : that.measurement != null)
		{
			return false;
		}
		if (description != null ? !description.equals(that.description) : that.description != null)
		{
			return false;
		}
		if (minPrice != null ? !minPrice.equals(that.minPrice) : that.minPrice != null)
		{
			return false;
		}
		if (maxPrice != null ? !maxPrice.equals(that.maxPrice) : that.maxPrice != null)
		{
			return false;
		}
		if (startPrice != null ? !startPrice.equals(that.startPrice) : that.startPrice != null)
		{
			return false;
		}
		if (autoNegotiation != null ? !autoNegotiation.equals(that.autoNegotiation) : that.autoNegotiation != null)
		{
			return false;
		}
		if (images != null ? !images.equals(that.images) : that.images != null)
		{
			return false;
		}
		if (imagesToBeDeleted != null ? !imagesToBeDeleted.equals(that.imagesToBeDeleted) : that.imagesToBeDeleted != null)
		{
			return false;
		}
		if (previouslyUploadedProducts != null ? !previouslyUploadedProducts.equals(that.previouslyUploadedProducts) : that.previouslyUploadedProducts != null)
		{
			return false;
		}
		if (storeId != null ? !storeId.equals(that.storeId) : that.storeId != null)
		{
			return false;
		}
		if (chatWithPremium != that.chatWithPremium)
		{
			return false;
		}
		return greeting != null ? greeting.equals(that.greeting)
			: that.greeting == null;
	}

	/**
	 * Every field hashed here is also compared in equals, so equal objects always hash alike.
	 * target_market and chatWithPremium are compared but not hashed.
	 */
	@Override
	public int hashCode()
	{
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (category != null ? category.hashCode() : 0);
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		result = 31 * result + (condition != null ? condition.hashCode() : 0);
		result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
		result = 31 * result + (measurement != null ? measurement.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (minPrice != null ? minPrice.hashCode() : 0);
		result = 31 * result + (maxPrice != null ? maxPrice.hashCode() : 0);
		result = 31 * result + (startPrice != null ? startPrice.hashCode() : 0);
		result = 31 * result + (autoNegotiation != null ? autoNegotiation.hashCode() : 0);
		result = 31 * result + (autoResponse ? 1 : 0);
		result = 31 * result + (addMore ? 1 : 0);
		result = 31 * result + (images != null ? images.hashCode() : 0);
		result = 31 * result + (imagesToBeDeleted != null ? imagesToBeDeleted.hashCode() : 0);
		result = 31 * result + (previouslyUploadedProducts != null ? previouslyUploadedProducts.hashCode() : 0);
		result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
		result = 31 * result + (greeting != null ? greeting.hashCode() : 0);
		result = 31 * result + freePrice;
		return result;
	}

	/**
	 * Set only through setType; neither constructor assigns it.
	 */
	@NonNull
	private ProductType type;

	/**
	 * target_market and chatWithPremium hold server codes. storeCurrencyId is 0 when no numeric
	 * currency ID was available.
	 */
	private int freePrice, target_market, unitId, storeCurrencyId,
		storePaymentId, storePricingTerms, chatWithPremium;

	@NonNull
	private PricingTerms pricingTerms;

	@NonNull
	private Currency currency;

	private boolean isUpdate;

	@NonNull
	private Unit unit;

	@NonNull
	private String name;

	@Nullable
	private PersonalGreeting greeting;

	@Nullable
	private String price, quantity, measurement, description, storeShipping,
		storeAddress, storeId;

	@NonNull
	private Category category;

	@Nullable
	private Condition condition;

	@Nullable
	private List<String> images;

	@Nullable
	private List<String> imagesToBeDeleted;

	@Nullable
	private Integer minPrice, maxPrice, startPrice, autoNegotiation;

	/**
	 * Has no annotation and stays null until setPreviouslyUploadedProducts is called.
	 */
	private JSONArray previouslyUploadedProducts;
}
