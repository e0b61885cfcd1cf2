/*
 * Binds a product list into a RecyclerView, picking for each row a sticky category header, a
 * garbage row, a priced product row or a plain product row. Product rows get their category, unit
 * and pricing-terms names by id lookups in app-wide cached repositories, which are gathered at
 * construction. The currency comes later from the current-user request, and its arrival rebinds
 * every row. Subclasses change the main row through getViewForMainVH and createMainVH. Sticky
 * headers are ProductSticky entries mixed into the same list, and removeItem drops a header that
 * would be left with no products under it.
 */
package com.telredor.android.widget.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.Unit;
import com.telredor.android.model.UnitsResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.widget.adapter.diffutils.ModelListDiffCallback;
import com.telredor.android.widget.adapter.view_holders.GarbageViewHolder;
import com.telredor.android.widget.adapter.view_holders.ProductVH;
import com.telredor.android.widget.adapter.view_holders.ProductWithPriceVH;
import com.telredor.android.widget.adapter.view_holders.StickyVH;

import java.util.List;

public class ProductsAdapter extends AbsModelAdapter<Product, AbsModelAdapter.AbsViewHolder> {

	public static final int GARBAGE_VIEW_TYPE = 201;
	/**
	 * Position shown as the garbage row; -1 matches no adapter position, so by default no row gets
	 * that type.
	 */
	private int garbageLocation = -1;

	/**
	 * When true, ordinary rows use ProductWithPriceVH, which also receives the currency; it is
	 * read only when holders are created, so set it before the list is shown.
	 */
	private boolean withPrice = false;
	/**
	 * Handed to every ProductVH and ProductWithPriceVH this class creates.
	 */
	private final boolean withUserFields;

	private PricingTermsRepository pricingTermsRepository;
	/**
	 * Null until the current-user callback fills it in, so priced rows bound before then get a
	 * null currency.
	 */
	private Currency currency;
	private CategoriesRepository categoriesRepository;
	private UnitsRepository unitsRepository;
	/**
	 * Enables header content for users whose token type is not 2; the two-argument constructor
	 * leaves it false.
	 */
	private boolean withSticky;

	public ProductsAdapter(List<Product> products, boolean withUserFields) {
		super(products);
		this.withUserFields = withUserFields;
		// Ids come from getItemId: the product id, or the position as a fallback.
		setHasStableIds(true);
		setCurrency();
		initRepositories();
	}

	public ProductsAdapter(List<Product> products, boolean withUserFields, boolean withSticky) {
		super(products);
		this.withUserFields = withUserFields;
		this.withSticky = withSticky;
		setHasStableIds(true);
		setCurrency();
		initRepositories();
	}

	public ProductsAdapter(List<Product> products) {
		// Defaults withUserFields to true and leaves withSticky false.
		this(products, true);
		setHasStableIds(true);
		setCurrency();
	}

	/**
	 * Caches the app-wide repositories that bind uses to turn category, unit and pricing-terms ids
	 * into names.
	 */
	private void initRepositories() {
		categoriesRepository = ZupaMartApp.getInstance().getCategoriesRepository();
		unitsRepository = ZupaMartApp.getInstance().getUnitsRepository();
		pricingTermsRepository = ZupaMartApp.getInstance().getPricingTermsRepository();
	}

	/**
	 * Marker entry placed in the product list to start a section; getItemViewType maps it to the
	 * sticky type, and its name becomes the header text.
	 */
	public static class ProductSticky extends Product {
		private final String nameTv;

		public ProductSticky(String nameTv) {
			this.nameTv = nameTv;
		}

		public CharSequence getStickyName() {
			return nameTv;
		}
	}

	@Override
	protected AbsViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		// Sticky and garbage types are checked before withPrice, so those rows never become
		// product holders.
		if (viewType == ContactsAdapter.STICKY_VIEW_TYPE) {
			// sticky header row; shown empty unless enabled or for token type 2
			if (ZupaMartApp.getInstance().dataManager().getTokenHolder().getType() == 2) {
				return new StickyVH(inflateView(R.layout.item_sticky_header, parent));
			} else {
				return new StickyVH(inflateView(withSticky ? R.layout.item_sticky_header : R.layout.item_empty, parent));
			}
		} else if (viewType == GARBAGE_VIEW_TYPE) {
			return new GarbageViewHolder(inflateView(R.layout.view_garbarage, parent));
		} else if (withPrice) {
			return new ProductWithPriceVH(inflateView(R.layout.item_product, parent), withUserFields);
		} else {
			return createMainVH(parent);
		}
	}

	protected View getViewForMainVH(ViewGroup parent) {
		return inflateView(R.layout.item_product, parent);
	}

	/**
	 * Used only when withPrice is false; subclasses return their own ProductVH here.
	 */
	protected ProductVH createMainVH(ViewGroup parent) {
		return new ProductVH(getViewForMainVH(parent), withUserFields);
	}

	@Override
	protected void onInnerBindViewHolder(AbsViewHolder holder, Product product) {

		// Names are looked up again on every bind, each by a scan of the cached entries; ids pass
		// through String.valueOf so they compare as text, e.g. 7 matches an entry whose id is "7".
		if (holder instanceof ProductVH) {
			String categoryName = getCategoryName(String.valueOf(product.getCategoryId()));
			String unitName = getUnitNameById(String.valueOf(product.getUnitId()));
			String prisingTerms = getPrisingTerms(product.getPricingTerms());
			if (holder instanceof ProductWithPriceVH) {
				((ProductWithPriceVH) holder).bind(product, categoryName, unitName, prisingTerms, currency);
			} else {
				((ProductVH) holder).bind(product, categoryName, unitName, prisingTerms);
			}

		} else if (holder instanceof StickyVH && product instanceof ProductSticky) {
			// Header text is bound only in the cases where onInnerCreateViewHolder inflated the
			// real header layout; otherwise the empty-layout holder is left as is.
			if (ZupaMartApp.getInstance().dataManager().getTokenHolder().getType() == 2 || withSticky) {
				CharSequence categoryName = ((ProductSticky) product).getStickyName();
				((StickyVH) holder).bind(categoryName);
			}
		}
	}

	/**
	 * Returns empty text when no categories are cached or none has the id.
	 */
	private String getCategoryName(String categoryId) {
		CategoriesDataResponse categories = categoriesRepository.fetchCategories(ProductType.Product);
		if (categories == null) {
			return "";
		}
		SimpleFilterable c = categories.findById(categoryId);
		return c != null ?  c.getName() : "";
	}

	/**
	 * Returns the name of the first unit whose id matches; a missing repository, an empty cache or
	 * no match gives empty text.
	 */
	private String getUnitNameById(String unitId) {
		if (unitsRepository == null) {
			return "";
		}
		UnitsResponse units = unitsRepository.fetch();
		if (units == null) {
			return "";
		}

		for (Unit unit : units.getItems()) {
			if (unit.getId().equals(unitId)) {
				return unit.getName();
			}
		}
		return "";
	}

	public void setWithPrice(boolean withPrice) {
		this.withPrice = withPrice;
	}


	/**
	 * Runs asynchronously: rows bound before the reply show no currency, and notifyDataSetChanged
	 * rebinds them all once it comes. A failure is only logged and leaves currency null.
	 */
	private void setCurrency() {
		ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
			@Override
			public void onSuccess(UserFullInfo userFullInfo) {
				currency = userFullInfo.getCurrency();
				notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable t) {
				Log.e(this.getClass().getSimpleName(), t.getMessage(), t);
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// A null item falls back to its position, so that row's id changes if it moves.
		Product product = getItem(position);
		if (product != null) {
			return product.getId();
		}
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The emptiness check comes first, and a sticky row wins over the garbage position.
		if (!mContentList.isEmpty() && getItem(position) instanceof ProductSticky) {
			return ContactsAdapter.STICKY_VIEW_TYPE;
		} else if (position == garbageLocation) {
			return GARBAGE_VIEW_TYPE;
		}
		return super.getItemViewType(position);
	}

	@Override
	public void removeItem(Product product) {
		// Example: [header, A, header, B]; removing A (index 1) finds a header at 0 and another at
		// 2, so the header at 0 is removed first, then A is removed through the base class by
		// reference. Index 0 and a missing product (-1) skip straight to the base removal.
		int i = mContentList.indexOf(product);
		if (i > 0 && i < mContentList.size()) {
			int i1 = i - 1;

			// drop the sticky header above when this was the last product under it
			if (getItemViewType(i1) == ContactsAdapter.STICKY_VIEW_TYPE ) {
				// A last product whose header sits directly above would leave that header with
				// nothing under it.
				if (i == mContentList.size() -1) {
					removeItem(i1);
				} else if (getItemViewType(i + 1) == ContactsAdapter.STICKY_VIEW_TYPE) {
					removeItem(i1);
				}
			}
		}

		super.removeItem(product);
	}

	/**
	 * Formats the price with the user's currency once it has loaded; before that the raw price is
	 * returned.
	 */
	private String getPrice(Product product) {
		if (currency != null) {
			return currency.addCurrency(product.getPrice());
		}
		return product.getPrice();

	}

	/**
	 * Returns the first cached currency whose id matches, or null.
	 */
	private Currency getCurrency(String currencyId) {
		for (Currency currency : ZupaMartApp.getInstance().getCurrenciesRepository().fetch().getItems()) {
			if (currency.getId().equals(currencyId)) {
				return currency;
			}
		}
		return null;
	}


	/**
	 * Empty text when no terms are cached or none has the id.
	 */
	private String getPrisingTerms(String pricingTermsId) {
		List<PricingTerms> terms = pricingTermsRepository.fetch().getItems();
		if (terms == null || terms.size() <= 0) {
			return "";
		}
		for (PricingTerms pricingTerms : terms) {
			if (pricingTerms.getId().equals(pricingTermsId)) {
				return pricingTerms.getName();
			}
		}
		return "";
	}

	/**
	 * Gives the base adapter the product-specific callback it uses to diff the old and new lists.
	 */
	@Override
	protected ModelListDiffCallback<Product> getDiffCallback(List<Product> oldList, List<Product> newList) {
		return new ProductDiffUtilCallback(oldList, newList);
	}
}
