// Shared by the billing stand-ins (com.revenuecat.purchases, com.zaltato.core): the store's products,
// read from products.json beside this file.
package billing

import org.json.JSONObject

object StoreProducts {

    class Product(val packageIdentifier: String, val packageType: String, val skuJson: String) {
        val productId: String get() = JSONObject(skuJson).getString("productId")
    }

    private val catalog: JSONObject by lazy {
        JSONObject(StoreProducts::class.java.getResourceAsStream("/billing/products.json")!!.bufferedReader().readText())
    }

    val offering: String get() = catalog.getString("offering")

    /** The entitlement that every product grants. */
    val entitlement: String get() = catalog.getString("entitlement")

    val products: List<Product>
        get() {
            val packages = catalog.getJSONArray("packages")
            return (0 until packages.length()).map {
                val item = packages.getJSONObject(it)
                Product(item.getString("identifier"), item.getString("packageType"), item.getJSONObject("product").toString())
            }
        }
}
