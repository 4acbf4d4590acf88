/*
 * Empty marker interface that declares no methods, so implementing it obliges a class to provide
 * nothing.
 */
package com.ixvoza.frt.contract;

public interface ApiContract {
}
