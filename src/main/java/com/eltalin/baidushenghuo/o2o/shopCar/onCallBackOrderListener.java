/*
 * Single-method callback type that hands an order id string to its implementer.
 */
package com.eltalin.baidushenghuo.o2o.shopCar;

public interface onCallBackOrderListener {

    void finishOrder(String orderId);
}
