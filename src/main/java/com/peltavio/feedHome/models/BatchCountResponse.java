package com.peltavio.feedHome.models;

/** Answer of the batch count call; nothing of it is read. */
public class BatchCountResponse {
}
