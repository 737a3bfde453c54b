/*
 * Carries no fields, so an instance conveys nothing beyond its type.
 */
package cn.tordarex.sc.dwk.eventbus;

public class SplashEvent {
}
