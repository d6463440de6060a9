/*
 * Holds the injected address API for the address repository; the class declares nothing beyond its
 * constructor.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.MyAddressApi;

final class MyAddressDataSourceImpl implements MyAddressRepository {
    private final MyAddressApi myAddressApi;

    public MyAddressDataSourceImpl(Context context, MyAddressApi myAddressApi) {
        this.myAddressApi = myAddressApi;
    }
}
