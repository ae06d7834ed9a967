// Stand-in for ML Kit's barcode scanning (not served here); see README.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A barcode found in an image: its value and, for structured content, the typed section ZXing parses from it. */
public final class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    /** The ZXing format of each FORMAT_* flag: flag 1 << i is ZXING_FORMATS[i]. */
    public static final BarcodeFormat[] ZXING_FORMATS = {
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
        BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
        BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC,
    };

    /**
     * ML Kit's Barcode exposes these values through getters such as getRawValue() and
     * getCornerPoints(), and it also has a bounding box. This stub has plain public fields
     * instead, and no bounding box.
     */
    public String rawValue;
    public byte[] rawBytes;
    public String displayValue;
    public int format;
    public int valueType;
    public Point[] cornerPoints;
    public UrlBookmark url;
    public Email email;
    public Phone phone;
    public Sms sms;
    public GeoPoint geoPoint;
    public WiFi wifi;
    public ContactInfo contactInfo;
    public CalendarEvent calendarEvent;
    public DriverLicense driverLicense;

    public Barcode(Result result) {
        rawValue = result.getText();
        rawBytes = result.getRawBytes();
        int i = Arrays.asList(ZXING_FORMATS).indexOf(result.getBarcodeFormat());
        format = i < 0 ? FORMAT_UNKNOWN : 1 << i;
        ResultPoint[] points = result.getResultPoints();
        if (points != null) {
            // ML Kit gives four corners, clockwise from the top-left. Here the points are ZXing's
            // result points as ZXing returns them, so a QR code gives its finder-pattern centres
            // and a linear barcode gives points along its scan line.
            cornerPoints = new Point[points.length];
            for (int p = 0; p < points.length; p++) {
                cornerPoints[p] = new Point((int) points[p].getX(), (int) points[p].getY());
            }
        }
        ParsedResult parsed = ResultParser.parseResult(result);
        displayValue = parsed.getDisplayResult();
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                valueType = 1;
                contactInfo = new ContactInfo((AddressBookParsedResult) parsed);
                break;
            case EMAIL_ADDRESS:
                valueType = 2;
                EmailAddressParsedResult mail = (EmailAddressParsedResult) parsed;
                email = new Email(first(mail.getTos()), mail.getBody(), mail.getSubject(), 0);
                break;
            case ISBN:
                valueType = 3;
                break;
            case TEL:
                valueType = 4;
                phone = new Phone(((TelParsedResult) parsed).getNumber(), 0);
                break;
            case PRODUCT:
                valueType = 5;
                break;
            case SMS:
                valueType = 6;
                SMSParsedResult text = (SMSParsedResult) parsed;
                sms = new Sms(first(text.getNumbers()), text.getBody());
                break;
            case TEXT:
                valueType = 7;
                break;
            case URI:
                valueType = 8;
                url = new UrlBookmark(((URIParsedResult) parsed).getTitle(), ((URIParsedResult) parsed).getURI());
                break;
            case WIFI:
                valueType = 9;
                wifi = new WiFi((WifiParsedResult) parsed);
                break;
            case GEO:
                valueType = 10;
                geoPoint = new GeoPoint(((GeoParsedResult) parsed).getLatitude(), ((GeoParsedResult) parsed).getLongitude());
                break;
            case CALENDAR:
                valueType = 11;
                calendarEvent = new CalendarEvent((CalendarParsedResult) parsed);
                break;
            default:
                valueType = 0;
        }
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }

    /** 1 + the index of the first name the type text contains, or 0 (unknown). */
    private static int typeOf(String[] types, int index, String... names) {
        String type = types == null || index >= types.length || types[index] == null ? "" : types[index].toUpperCase(Locale.ROOT);
        for (int i = 0; i < names.length; i++) {
            if (type.contains(names[i])) return i + 1;
        }
        return 0;
    }

    public static final class UrlBookmark {
        public final String title;
        public final String url;

        UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static final class Email {
        public final String address;
        public final String body;
        public final String subject;
        public final int type;

        Email(String address, String body, String subject, int type) {
            this.address = address;
            this.body = body;
            this.subject = subject;
            this.type = type;
        }
    }

    public static final class Phone {
        public final String number;
        public final int type;

        Phone(String number, int type) {
            this.number = number;
            this.type = type;
        }
    }

    public static final class Sms {
        public final String phoneNumber;
        public final String message;

        Sms(String phoneNumber, String message) {
            this.phoneNumber = phoneNumber;
            this.message = message;
        }
    }

    public static final class GeoPoint {
        public final double lat;
        public final double lng;

        GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class WiFi {
        public final int encryptionType;
        public final String password;
        public final String ssid;

        WiFi(WifiParsedResult wifi) {
            String kind = wifi.getNetworkEncryption() == null ? "" : wifi.getNetworkEncryption().toUpperCase(Locale.ROOT);
            // 1 open, 2 WPA (any WPA/SAE flavour), 3 WEP
            encryptionType = kind.equals("WEP") ? 3 : kind.isEmpty() || kind.equals("NOPASS") ? 1 : 2;
            password = wifi.getPassword();
            ssid = wifi.getSsid();
        }
    }

    public static final class PersonName {
        public String first;
        public String last;
        public String middle;
        public String prefix;
        public String suffix;
        public String formattedName;
        public String pronunciation;
    }

    public static final class Address {
        public final String[] addressLines;
        public final int type;

        Address(String[] addressLines, int type) {
            this.addressLines = addressLines;
            this.type = type;
        }
    }

    public static final class ContactInfo {
        public PersonName name;
        public final String organization;
        public final String title;
        public final List<Phone> phones = new ArrayList<>();
        public final List<Email> emails = new ArrayList<>();
        public final List<String> urls = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();

        ContactInfo(AddressBookParsedResult card) {
            // ZXing gives the name as one formatted text, so only formattedName and pronunciation are set.
            if (first(card.getNames()) != null) {
                name = new PersonName();
                name.formattedName = first(card.getNames());
                name.pronunciation = card.getPronunciation();
            }
            organization = card.getOrg();
            title = card.getTitle();
            String[] numbers = card.getPhoneNumbers();
            for (int i = 0; numbers != null && i < numbers.length; i++) {
                phones.add(new Phone(numbers[i], typeOf(card.getPhoneTypes(), i, "WORK", "HOME", "FAX", "CELL")));
            }
            String[] mails = card.getEmails();
            for (int i = 0; mails != null && i < mails.length; i++) {
                emails.add(new Email(mails[i], null, null, typeOf(card.getEmailTypes(), i, "WORK", "HOME")));
            }
            if (card.getURLs() != null) urls.addAll(Arrays.asList(card.getURLs()));
            String[] places = card.getAddresses();
            for (int i = 0; places != null && i < places.length; i++) {
                addresses.add(new Address(places[i].split("\n"), typeOf(card.getAddressTypes(), i, "WORK", "HOME")));
            }
        }
    }

    public static final class CalendarDateTime {
        public final String rawValue;

        CalendarDateTime(Date date, boolean allDay) {
            // ML Kit keeps the date text exactly as the barcode wrote it, and also offers year,
            // month, day and time getters. This stub has only the text, rebuilt from the parsed
            // Date, so a timed event always reads in UTC with a trailing Z, even where the barcode
            // gave a local time.
            SimpleDateFormat format = new SimpleDateFormat(allDay ? "yyyyMMdd" : "yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
            if (!allDay) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            rawValue = format.format(date);
        }
    }

    public static final class CalendarEvent {
        public final String description;
        public final String location;
        public final String organizer;
        public String status; // not parsed by ZXing
        public final String summary;
        public final CalendarDateTime start;
        public final CalendarDateTime end;

        CalendarEvent(CalendarParsedResult event) {
            description = event.getDescription();
            location = event.getLocation();
            organizer = event.getOrganizer();
            summary = event.getSummary();
            start = event.getStart() == null ? null : new CalendarDateTime(event.getStart(), event.isStartAllDay());
            end = event.getEnd() == null ? null : new CalendarDateTime(event.getEnd(), event.isEndAllDay());
        }
    }

    /** Driver licence fields; ZXing has no parser for them, so no barcode here carries this section. */
    public static final class DriverLicense {
        public String addressCity;
        public String addressState;
        public String addressStreet;
        public String addressZip;
        public String birthDate;
        public String documentType;
        public String expiryDate;
        public String firstName;
        public String gender;
        public String issueDate;
        public String issuingCountry;
        public String lastName;
        public String licenseNumber;
        public String middleName;
    }
}
