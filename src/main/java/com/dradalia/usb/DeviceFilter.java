/*
 * Reads USB device filters from an XML resource and checks attached devices against them.
 * getDeviceFilters walks the pull parser once and turns each usb-device start tag into an
 * immutable filter; readInt supplies its five numbers and gives -1 for any attribute that is
 * absent. matches(UsbDevice) first rejects on vendor or product id, then tries the class, subclass
 * and protocol triple on the device itself and then on each interface, through the private
 * matches. A parse or I/O error is logged, and the filters read before it are still returned.
 */
package com.dradalia.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.dradalia.camerafi.VaultLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One &lt;usb-device&gt; entry of a device filter XML resource. An attribute that the entry leaves
 * out (-1 here) matches any value.
 */
public final class DeviceFilter {
	private final int vendorId;
	private final int productId;
	private final int deviceClass;
	private final int deviceSubclass;
	private final int deviceProtocol;

	private DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass, int deviceProtocol) {
		this.vendorId = vendorId;
		this.productId = productId;
		this.deviceClass = deviceClass;
		this.deviceSubclass = deviceSubclass;
		this.deviceProtocol = deviceProtocol;
	}

	/**
	 * Reads every &lt;usb-device&gt; of the XML resource, in document order.
	 */
	public static List<DeviceFilter> getDeviceFilters(final Context context, final int deviceFilterXmlId) {
		final List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
		final XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
		try {
			// The loop tests the parser's current event before the first next, so a usb-device tag
			// at the starting position still counts; it runs until END_DOCUMENT.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
					filters.add(new DeviceFilter(
							readInt(parser, "vendor-id"),
							readInt(parser, "product-id"),
							readInt(parser, "class"),
							readInt(parser, "subclass"),
							readInt(parser, "protocol")));
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// The error is logged rather than thrown, so the caller gets the filters read up to
			// the failure, or an empty list.
			VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
		} finally {
			// The parser is closed on both the normal and the error path.
			parser.close();
		}
		return filters;
	}

	private static int readInt(final XmlResourceParser parser, final String name) {
		final String value = parser.getAttributeValue(null, name);
		// Integer.decode takes decimal, hex with a 0x or # prefix, and octal with a leading 0:
		// "0x1234" gives 4660 and "010" gives 8.
		return value == null ? -1 : Integer.decode(value);
	}

	private boolean matches(final int clasz, final int subclass, final int protocol) {
		// Each field is compared separately: a filter with class 14 and subclass -1 matches the
		// triples (14,1,0) and (14,2,0) but not (8,6,0).
		return (deviceClass == -1 || clasz == deviceClass)
				&& (deviceSubclass == -1 || subclass == deviceSubclass)
				&& (deviceProtocol == -1 || protocol == deviceProtocol);
	}

	/**
	 * True when vendor and product equal the given ones and the class triple matches the device
	 * itself or one of its interfaces.
	 */
	public boolean matches(final UsbDevice device) {
		if ((vendorId != -1 && device.getVendorId() != vendorId)
				|| (productId != -1 && device.getProductId() != productId)) {
			return false;
		}
		// The device-level triple is tried first. This lets a filter match a device whose class is
		// declared only on its interfaces, since the interface loop that follows is reached when
		// the device triple fails.
		if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
			return true;
		}
		// The loop returns on the first matching interface; a device with no interfaces falls
		// through to false.
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			final UsbInterface intf = device.getInterface(i);
			if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
				return true;
			}
		}
		return false;
	}
}
