/*
 * Groups a dealer, a shop and a MAC entry in public, mutable, unchecked fields.
 */
package com.cydelin.android.inspectshop.entity;

public class InspectShopCamara {

    public DealerEntity dealerEntity;
    public ShopsEntity shopsEntity;
    public MacsEntity macsEntity;

}
