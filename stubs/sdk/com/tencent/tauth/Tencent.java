// Stand-in for the Tencent (QQ) open SDK's Tencent (only used as a field type).
package com.tencent.tauth;

public class Tencent {
}
