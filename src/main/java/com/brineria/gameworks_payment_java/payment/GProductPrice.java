/*
 * Plain holder for one product's price; the three-argument constructor copies localizedPrice into
 * both Price and LocalizedPrice.
 */
package com.brineria.gameworks_payment_java.payment;

public class GProductPrice {
    public String ProductID;
    public String Price;
    public String LocalizedPrice;
    public String CurrencyType;

    public GProductPrice() {
    }


    public GProductPrice(String productID, String localizedPrice, String currencyType) {
        this.ProductID = productID;
        this.Price = localizedPrice;
        this.LocalizedPrice = localizedPrice;
        this.CurrencyType = currencyType;

        }

}
