package billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers that no
 * product is paid and knows no price; only a test's own call to setPaid or setPrice says otherwise.
 */
public class AppStore {

	private static final Set<String> s_paidProducts = new HashSet<String>();
	private static final Map<String, String> s_prices = new HashMap<String, String>();
	
	/**
	 * Asks the store to buy the product; true only when it is paid.
	 */
	public static boolean buy(String productId) {
		return s_paidProducts.contains(productId);
	}
	
	/**
	 * The price the store gives for the product, or null.
	 */
	public static String priceOf(String productId) {
		return s_prices.get(productId);
	}
	
	public static void setPaid(String productId) {
		s_paidProducts.add(productId);
	}
	
	public static void setPrice(String productId, String price) {
		s_prices.put(productId, price);
	}
	
	public static void reset() {
		s_paidProducts.clear();
		s_prices.clear();
	}
	
}
