package com.nearme.cs;

/** Result of a facade call, delivered on a worker thread or, after setRunOnMainThread(true), the main thread. */
public abstract class Callback<T> {

	protected abstract void onSuccess(T response);

	protected void onFailure(String message) {
	}
}
