package backend;

/**
 * Test helper: the billing service's confirmation that an order was paid, which no payment made
 * through the app can give here (ETC and UnionPay answer unpaid).
 */
public class ShopBilling {
	/** Marks the order paid; returns its new consumption code. */
	public static String confirmPaid(BackendServer server, String orderid) {
		return server.shop.markPaid(orderid);
	}
}
