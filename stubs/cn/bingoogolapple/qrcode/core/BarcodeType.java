// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), not served by Maven Central: only the members the app calls; uses com.google.zxing:core.
package cn.bingoogolapple.qrcode.core;

/** Which codes a scanner looks for. */
public enum BarcodeType {
    ALL
}
