// Stand-in for the Baidu location SDK's BDLocation (only used as a field type).
package com.baidu.location;

public class BDLocation {
}
