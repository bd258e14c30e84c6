/*
 * Empty base type that every request class in this package extends.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

public class PangeaRequest {
}
