package net.sylatec.sdk.http.entity;

/**
 * Business part of a flow request with no fields of its own.
 */
public class BaseEntity {
}
