// Stand-in for the Baidu map SDK, which no registry serves: something placed on a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
