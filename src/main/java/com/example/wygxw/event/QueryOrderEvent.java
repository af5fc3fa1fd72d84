package com.example.wygxw.event;

/** Posted when the payment screen returns: the order's state is queried. */
public class QueryOrderEvent {
}
