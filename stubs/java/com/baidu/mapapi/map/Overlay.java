/*
 * Stand-in for the Baidu map SDK's Overlay: a layer on a MapView (the map itself is a renderer;
 * here layers are only held).
 */
package com.baidu.mapapi.map;

public class Overlay {
}
