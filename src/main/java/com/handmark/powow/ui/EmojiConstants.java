/*
 * Builds three static lookup tables for emoji in one call to init: u2i maps an integer code point
 * to a drawable resource id that Resources.getIdentifier finds by name, n2i maps a short text name
 * to a code point, and softbank2integer maps a single private-use char to a code point. n2i reuses
 * as keys many of the names passed to getIdentifier, and many softbank2integer values are also
 * keys of u2i, so a name or a private-use char can be turned into a code point and then into a
 * drawable id. All three tables are empty until init runs, so init has to finish before any
 * lookup. Where a key is put more than once, the later put replaces the earlier value, so the
 * order of statements inside init decides several results.
 */
package com.handmark.powow.ui;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.HashMap;

/**
 * Lookup tables for emoji: code point to drawable resource, name to code
 * point, and SoftBank private-use character to code point.
 */
public class EmojiConstants {

    /**
     * Code point to drawable resource id. SparseIntArray keeps its int keys sorted and finds them
     * by binary search, so entries can be put in any order and lookups still work. A put on a key
     * that is already present replaces its value, and get on a missing key returns 0. That is also
     * what getIdentifier returns for a name it cannot resolve, so get alone cannot tell a missing
     * key from a missing drawable. Keys include supplementary code points above 0xFFFF, which fit
     * in an int but not in one char. The field is package-private, so other classes in this
     * package read it directly.
     */
    static SparseIntArray u2i = new SparseIntArray();
    /**
     * Name to code point, stored as boxed Integer. HashMap.get returns null for a name that is not
     * present, so a caller has to check for null before unboxing to int. A second put with the
     * same name replaces the first value, and that happens once further down for "confounded". The
     * field is private, so only this class can reach it directly.
     */
    private static HashMap<String, Integer> n2i = new HashMap<String, Integer>();
    /**
     * Private-use char to code point. Keys are boxed Character, so a lookup has to pass a char or
     * a Character. An Integer with the same numeric value is never equal to a Character and finds
     * nothing. Several chars are put more than once further down, and each later put replaces the
     * value. A few distinct chars also share one target: 0xE335 and 0xE32F both map to 127775.
     * Values are written in decimal while u2i keys are in hex, so matching one to the other needs
     * a conversion, such as 9728 equals 0x2600.
     */
    static HashMap<Character, Integer> softbank2integer = new HashMap<Character, Integer>();

    // Fills the code point, name and SoftBank lookup tables.
    public static void init(Context context) {
        // BEGIN EMOJIS
        u2i.put(0x00A9, context.getResources().getIdentifier("copyright", "drawable", "com.handmark.emoji")); // copyright
        // Resources.getIdentifier resolves a drawable by name, type and package at run time and
        // returns 0 when no match exists. The entry is stored anyway, so a missing image becomes a
        // key mapped to 0, which u2i.get cannot tell apart from an absent key. Every u2i entry
        // passes the same type and package arguments, so changing the package means editing each
        // call. Each call also reaches the resource table through context.getResources(), so the
        // Context passed to init must be able to resolve those names.
        u2i.put(0x00AE, context.getResources().getIdentifier("registered", "drawable", "com.handmark.emoji")); // registered
        u2i.put(0x2122, context.getResources().getIdentifier("tm", "drawable", "com.handmark.emoji")); // tm
        u2i.put(0x2196, context.getResources().getIdentifier("arrow_upper_left", "drawable", "com.handmark.emoji")); // arrow_upper_left
        // Characters up to 0xFFFF are written as plain hex literals, and the stored key is the
        // code point itself. 0x2197 is stored as 8599, which is the value softbank2integer gives
        // 0xE236, so that private-use char reaches this entry in two lookups.
        u2i.put(0x2197,
                context.getResources().getIdentifier("arrow_upper_right", "drawable", "com.handmark.emoji")); // arrow_upper_right
        u2i.put(0x2198,
                context.getResources().getIdentifier("arrow_lower_right", "drawable", "com.handmark.emoji")); // arrow_lower_right
        u2i.put(0x2199, context.getResources().getIdentifier("arrow_lower_left", "drawable", "com.handmark.emoji")); // arrow_lower_left
        // 0x23E9 is 9193 (0x2300 is 8960, plus 0xE9, which is 233). That is the value
        // softbank2integer gives 0xE23C. The next key, 0x23EA, is 9194, the value for 0xE23D.
        u2i.put(0x23E9, context.getResources().getIdentifier("fast_forward", "drawable", "com.handmark.emoji")); // fast_forward
        u2i.put(0x23EA, context.getResources().getIdentifier("rewind", "drawable", "com.handmark.emoji")); // rewind
        u2i.put(0x25B6, context.getResources().getIdentifier("arrow_forward", "drawable", "com.handmark.emoji")); // arrow_forward
        u2i.put(0x25C0, context.getResources().getIdentifier("arrow_backward", "drawable", "com.handmark.emoji")); // arrow_backward
        // 0x2600 is 9728, the target of 0xE04A in softbank2integer, and 0x2601 on the next line is
        // 9729, the target of 0xE049. A private-use char reaches a drawable by first mapping to
        // this decimal code point and then looking that up in u2i.
        u2i.put(0x2600, context.getResources().getIdentifier("sunny", "drawable", "com.handmark.emoji")); // sunny
        u2i.put(0x2601, context.getResources().getIdentifier("cloud", "drawable", "com.handmark.emoji")); // cloud
        // 0x260E is put again further down under the name "phone". SparseIntArray.put replaces the
        // value for an existing key, so after init this key holds the "phone" id and the
        // "telephone" id is dropped. softbank2integer maps 0xE009 to 9742, which is 0x260E.
        u2i.put(0x260E, context.getResources().getIdentifier("telephone", "drawable", "com.handmark.emoji")); // telephone
        // 0x2614 is 9748 (9728 plus 0x14, which is 20), the target of 0xE04B in softbank2integer.
        // 0x2615 on the next line is 9749, the target of 0xE045.
        u2i.put(0x2614, context.getResources().getIdentifier("umbrella", "drawable", "com.handmark.emoji")); // umbrella
        u2i.put(0x2615, context.getResources().getIdentifier("coffee", "drawable", "com.handmark.emoji")); // coffee
        // 0x261D is 9757 (9728 plus 29), the value softbank2integer assigns to 0xE00F.
        u2i.put(0x261D, context.getResources().getIdentifier("point_up", "drawable", "com.handmark.emoji")); // point_up
        // 0x263A is 9786 (9728 plus 58), the value softbank2integer gives 0xE414.
        u2i.put(0x263A, context.getResources().getIdentifier("relaxed", "drawable", "com.handmark.emoji")); // relaxed
        // The twelve keys from 0x2648 to 0x2653 run consecutively. softbank2integer maps 0xE23F
        // through 0xE24A to 9800 through 9811, the same run in decimal. For example, 0xE23F lands
        // on 0x2648, because 9728 plus 0x48 (72) is 9800.
        u2i.put(0x2648, context.getResources().getIdentifier("aries", "drawable", "com.handmark.emoji")); // aries
        u2i.put(0x2649, context.getResources().getIdentifier("taurus", "drawable", "com.handmark.emoji")); // taurus
        u2i.put(0x264A, context.getResources().getIdentifier("gemini", "drawable", "com.handmark.emoji")); // gemini
        u2i.put(0x264B, context.getResources().getIdentifier("cancer", "drawable", "com.handmark.emoji")); // cancer
        u2i.put(0x264C, context.getResources().getIdentifier("leo", "drawable", "com.handmark.emoji")); // leo
        u2i.put(0x264D, context.getResources().getIdentifier("virgo", "drawable", "com.handmark.emoji")); // virgo
        u2i.put(0x264E, context.getResources().getIdentifier("libra", "drawable", "com.handmark.emoji")); // libra
        u2i.put(0x264F, context.getResources().getIdentifier("scorpius", "drawable", "com.handmark.emoji")); // scorpius
        u2i.put(0x2650,
                context.getResources().getIdentifier("sagittarius", "drawable", "com.handmark.emoji")); // sagittarius
        u2i.put(0x2651,
                context.getResources().getIdentifier("capricorn", "drawable", "com.handmark.emoji")); // capricorn
        u2i.put(0x2652, context.getResources().getIdentifier("aquarius", "drawable", "com.handmark.emoji")); // aquarius
        u2i.put(0x2653, context.getResources().getIdentifier("pisces", "drawable", "com.handmark.emoji")); // pisces
        // These four keys match softbank2integer targets: 0x2660 is 9824 (from 0xE20E), 0x2663 is
        // 9827 (0xE20F), 0x2665 is 9829 (0xE20C) and 0x2666 is 9830 (0xE20D). The private-use
        // chars do not follow the same order as the code points they reach.
        u2i.put(0x2660, context.getResources().getIdentifier("spades", "drawable", "com.handmark.emoji")); // spades
        u2i.put(0x2663, context.getResources().getIdentifier("clubs", "drawable", "com.handmark.emoji")); // clubs
        u2i.put(0x2665, context.getResources().getIdentifier("hearts", "drawable", "com.handmark.emoji")); // hearts
        u2i.put(0x2666, context.getResources().getIdentifier("diamonds", "drawable", "com.handmark.emoji")); // diamonds
        // 0x2668 is 9832, the target of 0xE123. 0x267F on the next line is 9855 (9728 plus 127),
        // the target of 0xE20A.
        u2i.put(0x2668, context.getResources().getIdentifier("hotsprings", "drawable", "com.handmark.emoji")); // hotsprings
        u2i.put(0x267F, context.getResources().getIdentifier("wheelchair", "drawable", "com.handmark.emoji")); // wheelchair
        // 0x26A0 is 9888, the value of 0xE252 in softbank2integer. 0x26A1 on the next line is
        // 9889, the value of 0xE13D.
        u2i.put(0x26A0, context.getResources().getIdentifier("warning", "drawable", "com.handmark.emoji")); // warning
        u2i.put(0x26A1, context.getResources().getIdentifier("zap", "drawable", "com.handmark.emoji")); // zap
        // 0x26BD is 9917 (9728 plus 189), reached from 0xE018. 0x26BE on the next line is 9918,
        // reached from 0xE016.
        u2i.put(0x26BD, context.getResources().getIdentifier("soccer", "drawable", "com.handmark.emoji")); // soccer
        u2i.put(0x26BE, context.getResources().getIdentifier("baseball", "drawable", "com.handmark.emoji")); // baseball
        // 0x26C4 is 9924 (9728 plus 196), the target of 0xE048.
        u2i.put(0x26C4, context.getResources().getIdentifier("snowman", "drawable", "com.handmark.emoji")); // snowman
        // 0x26CE is 9934 (9728 plus 206). softbank2integer maps 0xE24B there, right after the run
        // of twelve for 0xE23F to 0xE24A.
        u2i.put(0x26CE, context.getResources().getIdentifier("ophiuchus", "drawable", "com.handmark.emoji")); // ophiuchus
        // 0x26EA is 9962, the value of 0xE037. 0x26F2 on the next line is 9970, the value of
        // 0xE121.
        u2i.put(0x26EA, context.getResources().getIdentifier("church", "drawable", "com.handmark.emoji")); // church
        u2i.put(0x26F2, context.getResources().getIdentifier("fountain", "drawable", "com.handmark.emoji")); // fountain
        // 0x26F3 is put again further down under "golf", and that put replaces this id, so only
        // the "golf" drawable can be reached from this key after init. softbank2integer maps
        // 0xE014 to 9971, which is 0x26F3 (9728 plus 243).
        u2i.put(0x26F3,
                context.getResources().getIdentifier("emoji_26f3", "drawable", "com.handmark.emoji")); // emoji_26f3
        // 0x26F5 is put again further down under "boat", which replaces this value.
        // softbank2integer maps 0xE01C to 9973, this code point.
        u2i.put(0x26F5, context.getResources().getIdentifier("sailboat", "drawable", "com.handmark.emoji")); // sailboat
        // 0x26FA is 9978, the target of 0xE122. 0x26FD on the next line is 9981, the target of
        // 0xE03A.
        u2i.put(0x26FA, context.getResources().getIdentifier("tent", "drawable", "com.handmark.emoji")); // tent
        u2i.put(0x26FD, context.getResources().getIdentifier("fuelpump", "drawable", "com.handmark.emoji")); // fuelpump
        // Keys in the 0x2700 block start at 9984 in decimal. 0x2702 is 9986, the value for 0xE313,
        // and 0x2708 on the next line is 9992, the value for 0xE01D.
        u2i.put(0x2702, context.getResources().getIdentifier("scissors", "drawable", "com.handmark.emoji")); // scissors
        u2i.put(0x2708, context.getResources().getIdentifier("airplane", "drawable", "com.handmark.emoji")); // airplane
        // 0x270A is 9994, reached from 0xE010. 0x270C, two lines down, is 9996, reached from
        // 0xE011.
        u2i.put(0x270A, context.getResources().getIdentifier("fist", "drawable", "com.handmark.emoji")); // fist
        u2i.put(0x270B, context.getResources().getIdentifier("hand", "drawable", "com.handmark.emoji")); // hand
        u2i.put(0x270C, context.getResources().getIdentifier("v", "drawable", "com.handmark.emoji")); // v
        // 0x2728 is 10024 (9984 plus 40), the target of 0xE32E.
        u2i.put(0x2728, context.getResources().getIdentifier("sparkles", "drawable", "com.handmark.emoji")); // sparkles
        // 0x2733 is 10035, from 0xE206, and 0x2734 is 10036, from 0xE205. The two private-use
        // chars are in the opposite order of the keys they reach.
        u2i.put(0x2733,
                context.getResources().getIdentifier("eight_spoked_asterisk", "drawable", "com.handmark.emoji")); // eight_spoked_asterisk
        u2i.put(0x2734,
                context.getResources().getIdentifier("eight_pointed_black_star", "drawable", "com.handmark.emoji")); // eight_pointed_black_star
        // 0x274C is 10060. softbank2integer first maps 0xE333 here and then replaces that with
        // 10062 (0x274E), so after init 0xE333 no longer reaches this key.
        u2i.put(0x274C, context.getResources().getIdentifier("x", "drawable", "com.handmark.emoji")); // x
        // 0x2753 is 10067 (9984 plus 83), the value of 0xE020.
        u2i.put(0x2753, context.getResources().getIdentifier("question", "drawable", "com.handmark.emoji")); // question
        // 0x2757 is put again further down under "heavy_exclamation_mark", and that later put
        // replaces this id. softbank2integer maps 0xE021 to 10071, this key.
        u2i.put(0x2757,
                context.getResources().getIdentifier("exclamation", "drawable", "com.handmark.emoji")); // exclamation
        // 0x2764 is 10084, reached from 0xE022.
        u2i.put(0x2764, context.getResources().getIdentifier("heart", "drawable", "com.handmark.emoji")); // heart
        // 0x27A1 is 10145, reached from 0xE234. 0x27BF on the next line is 10175, reached from
        // 0xE211.
        u2i.put(0x27A1, context.getResources().getIdentifier("arrow_right", "drawable", "com.handmark.emoji")); // arrow_right
        u2i.put(0x27BF, context.getResources().getIdentifier("loop", "drawable", "com.handmark.emoji")); // loop
        // 0x2B05, 0x2B06 and 0x2B07 are 11013, 11014 and 11015. softbank2integer reaches them from
        // 0xE235, 0xE232 and 0xE233.
        u2i.put(0x2B05, context.getResources().getIdentifier("arrow_left", "drawable", "com.handmark.emoji")); // arrow_left
        u2i.put(0x2B06, context.getResources().getIdentifier("arrow_up", "drawable", "com.handmark.emoji")); // arrow_up
        u2i.put(0x2B07, context.getResources().getIdentifier("arrow_down", "drawable", "com.handmark.emoji")); // arrow_down
        // 0x2B55 is 11093 (0x2B00 is 11008, plus 85), the value of 0xE332.
        u2i.put(0x2B55, context.getResources().getIdentifier("o", "drawable", "com.handmark.emoji")); // o
        // 0x303D is 12349 (0x3000 is 12288, plus 61), the target of 0xE12C in softbank2integer.
        u2i.put(0x303D, context.getResources().getIdentifier("part_alternation_mark", "drawable",
                "com.handmark.emoji")); // part_alternation_mark
        // 0x3297 is 12951, reached from 0xE30D. 0x3299 on the next entry is 12953, reached from
        // 0xE315.
        u2i.put(0x3297, context.getResources().getIdentifier("congratulations", "drawable",
                "com.handmark.emoji")); // congratulations
        u2i.put(0x3299, context.getResources().getIdentifier("secret", "drawable", "com.handmark.emoji")); // secret
        // Code points above 0xFFFF are built from a UTF-16 surrogate pair. Character.toCodePoint
        // computes ((high - 0xD800) << 10) + (low - 0xDC00) + 0x10000. Here (0xD83C - 0xD800) is
        // 0x3C, and shifted left by 10 it is 0xF000. Adding 0x10000 and then 4 gives 0x1F004,
        // which is 126980. softbank2integer maps 0xE12D to exactly that value.
        u2i.put(Character.toCodePoint('\uD83C', '\uDC04'), context.getResources().getIdentifier("mahjong",
                "drawable", "com.handmark.emoji")); // mahjong
        // With high surrogate 0xD83C the sum always starts from 0x1F000, so the key is 0x1F000
        // plus (low - 0xDC00). 0xDD70 gives 0x1F170, which is 127344, the target of 0xE532. The
        // next entry, 0xDD71, gives 0x1F171, reached from 0xE533.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD70'),
                context.getResources().getIdentifier("a", "drawable", "com.handmark.emoji")); // a
        u2i.put(Character.toCodePoint('\uD83C', '\uDD71'),
                context.getResources().getIdentifier("b", "drawable", "com.handmark.emoji")); // b
        // 0xDD7E gives 0x1F17E, which is 127358, the value of 0xE535. 0xDD7F on the next entry
        // gives 0x1F17F (127359), the value of 0xE14F.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD7E'),
                context.getResources().getIdentifier("o2", "drawable", "com.handmark.emoji")); // o2
        u2i.put(Character.toCodePoint('\uD83C', '\uDD7F'),
                context.getResources().getIdentifier("parking", "drawable", "com.handmark.emoji")); // parking
        // 0xDD8E gives 0x1F18E, which is 127374 (126976 plus 398), the target of 0xE534.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD8E'),
                context.getResources().getIdentifier("ab", "drawable", "com.handmark.emoji")); // ab
        // 0xDD92 gives 0x1F192, which is 127378, reached from 0xE214. 0xDD94 on the next entry
        // gives 0x1F194 (127380), reached from 0xE229.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD92'),
                context.getResources().getIdentifier("cool", "drawable", "com.handmark.emoji")); // cool
        u2i.put(Character.toCodePoint('\uD83C', '\uDD94'),
                context.getResources().getIdentifier("id", "drawable", "com.handmark.emoji")); // id
        // 0x1F195 is 127381, from 0xE212. The two entries after it, 0x1F197 and 0x1F199, are
        // 127383 and 127385, from 0xE24D and 0xE213.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD95'),
                context.getResources().getIdentifier("new_square", "drawable", "com.handmark.emoji")); // new_square
        u2i.put(Character.toCodePoint('\uD83C', '\uDD97'),
                context.getResources().getIdentifier("ok", "drawable", "com.handmark.emoji")); // ok
        u2i.put(Character.toCodePoint('\uD83C', '\uDD99'),
                context.getResources().getIdentifier("up", "drawable", "com.handmark.emoji")); // up
        // 0xDD9A gives 0x1F19A, which is 127386, the target of 0xE12E.
        u2i.put(Character.toCodePoint('\uD83C', '\uDD9A'),
                context.getResources().getIdentifier("vs", "drawable", "com.handmark.emoji")); // vs
        // 0xDE01 gives 0x1F201, which is 127489 (126976 plus 513), the value of 0xE203. 0xDE02 on
        // the next entry gives 127490, the value of 0xE228.
        u2i.put(Character.toCodePoint('\uD83C', '\uDE01'),
                context.getResources().getIdentifier("koko", "drawable", "com.handmark.emoji")); // koko
        u2i.put(Character.toCodePoint('\uD83C', '\uDE02'),
                context.getResources().getIdentifier("sa", "drawable", "com.handmark.emoji")); // sa
        // Lows from 0xDE1A to 0xDE3A give keys from 0x1F21A to 0x1F23A. The u-prefixed names are
        // passed to getIdentifier exactly as written, so the drawables must carry those exact
        // names.
        u2i.put(Character.toCodePoint('\uD83C', '\uDE1A'),
                context.getResources().getIdentifier("u7121", "drawable", "com.handmark.emoji")); // u7121
        u2i.put(Character.toCodePoint('\uD83C', '\uDE2F'),
                context.getResources().getIdentifier("u6307", "drawable", "com.handmark.emoji")); // u6307
        u2i.put(Character.toCodePoint('\uD83C', '\uDE33'),
                context.getResources().getIdentifier("u7a7a", "drawable", "com.handmark.emoji")); // u7a7a
        u2i.put(Character.toCodePoint('\uD83C', '\uDE35'),
                context.getResources().getIdentifier("u6e80", "drawable", "com.handmark.emoji")); // u6e80
        u2i.put(Character.toCodePoint('\uD83C', '\uDE36'),
                context.getResources().getIdentifier("u6709", "drawable", "com.handmark.emoji")); // u6709
        u2i.put(Character.toCodePoint('\uD83C', '\uDE37'),
                context.getResources().getIdentifier("u6708", "drawable", "com.handmark.emoji")); // u6708
        u2i.put(Character.toCodePoint('\uD83C', '\uDE38'),
                context.getResources().getIdentifier("u7533", "drawable", "com.handmark.emoji")); // u7533
        u2i.put(Character.toCodePoint('\uD83C', '\uDE39'),
                context.getResources().getIdentifier("u5272", "drawable", "com.handmark.emoji")); // u5272
        u2i.put(Character.toCodePoint('\uD83C', '\uDE3A'),
                context.getResources().getIdentifier("u55b6", "drawable", "com.handmark.emoji")); // u55b6
        // The low 0xDE50 gives 0x1F250 (0x1F000 plus 0x250). That key is put again further down
        // under "ideograph_advantage", which replaces this id. softbank2integer maps 0xE226 to
        // 127568, which is 0x1F250.
        u2i.put(Character.toCodePoint('\uD83C', '\uDE50'), context.getResources().getIdentifier(
                "emoji_d83cde50", "drawable", "com.handmark.emoji")); // emoji_d83cde50
        // 0xDF00 gives 0x1F300, which is 127744 (126976 plus 768). softbank2integer maps 0xE443 to
        // that value.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF00'),
                context.getResources().getIdentifier("cyclone", "drawable", "com.handmark.emoji")); // cyclone
        u2i.put(0x1F302, context.getResources().getIdentifier("closed_umbrella", "drawable",
                "com.handmark.emoji")); // closed_umbrella
        // 0x1F320 is written as a literal between pair-built keys. Because SparseIntArray sorts
        // its keys itself, the position of a put in this list does not affect lookups; it matters
        // only when a key is repeated.
        u2i.put(0x1F320, context.getResources().getIdentifier("stars", "drawable", "com.handmark.emoji")); // stars
        // 0xDF04 gives 0x1F304, which is 127748, reached from 0xE04D. The next three entries,
        // 0x1F305 to 0x1F307, are 127749 to 127751, reached from 0xE449, 0xE146 and 0xE44A.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF04'), context.getResources().getIdentifier(
                "sunrise_over_mountains", "drawable", "com.handmark.emoji")); // sunrise_over_mountains
        u2i.put(Character.toCodePoint('\uD83C', '\uDF05'),
                context.getResources().getIdentifier("sunrise", "drawable", "com.handmark.emoji")); // sunrise
        u2i.put(Character.toCodePoint('\uD83C', '\uDF06'),
                context.getResources().getIdentifier("city_sunset", "drawable", "com.handmark.emoji")); // city_sunset
        u2i.put(Character.toCodePoint('\uD83C', '\uDF07'),
                context.getResources().getIdentifier("city_sunrise", "drawable", "com.handmark.emoji")); // city_sunrise
        // 0x1F308 is 127752, the value of 0xE44C. The next entry, 0x1F30A, is 127754, the value of
        // 0xE43E.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF08'),
                context.getResources().getIdentifier("rainbow", "drawable", "com.handmark.emoji")); // rainbow
        u2i.put(Character.toCodePoint('\uD83C', '\uDF0A'),
                context.getResources().getIdentifier("ocean", "drawable", "com.handmark.emoji")); // ocean
        // 0xDF19 gives 0x1F319, which is 127769 (126976 plus 793), the target of 0xE04C.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF19'),
                context.getResources().getIdentifier("moon", "drawable", "com.handmark.emoji")); // moon
        // 0x2B50 is a BMP key placed among supplementary ones. The sorted storage of
        // SparseIntArray makes this placement harmless.
        u2i.put(0x2B50, context.getResources().getIdentifier("star", "drawable", "com.handmark.emoji")); // star
        // 0x1F334 is 127796, from 0xE307, and 0x1F335 on the next entry is 127797, from 0xE308.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF34'),
                context.getResources().getIdentifier("palm_tree", "drawable", "com.handmark.emoji")); // palm_tree
        u2i.put(Character.toCodePoint('\uD83C', '\uDF35'),
                context.getResources().getIdentifier("cactus", "drawable", "com.handmark.emoji")); // cactus
        u2i.put(Character.toCodePoint('\uD83C', '\uDF37'),
                context.getResources().getIdentifier("tulip", "drawable", "com.handmark.emoji")); // tulip
        // 0x1F338 is 127800, the value of 0xE030. The following entries, 0x1F339 to 0x1F33B, are
        // 127801 to 127803, reached from 0xE032, 0xE303 and 0xE305.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF38'),
                context.getResources().getIdentifier("cherry_blossom", "drawable", "com.handmark.emoji")); // cherry_blossom
        u2i.put(Character.toCodePoint('\uD83C', '\uDF39'),
                context.getResources().getIdentifier("rose", "drawable", "com.handmark.emoji")); // rose
        u2i.put(Character.toCodePoint('\uD83C', '\uDF3A'),
                context.getResources().getIdentifier("hibiscus", "drawable", "com.handmark.emoji")); // hibiscus
        u2i.put(Character.toCodePoint('\uD83C', '\uDF3B'),
                context.getResources().getIdentifier("sunflower", "drawable", "com.handmark.emoji")); // sunflower
        u2i.put(Character.toCodePoint('\uD83C', '\uDF3E'),
                context.getResources().getIdentifier("ear_of_rice", "drawable", "com.handmark.emoji")); // ear_of_rice
        // 0x1F340 is 127808 (126976 plus 832), the target of 0xE110. The next three keys, 0x1F341
        // to 0x1F343, are reached from 0xE118, 0xE119 and 0xE447.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF40'),
                context.getResources().getIdentifier("four_leaf_clover", "drawable", "com.handmark.emoji")); // four_leaf_clover
        u2i.put(Character.toCodePoint('\uD83C', '\uDF41'),
                context.getResources().getIdentifier("maple_leaf", "drawable", "com.handmark.emoji")); // maple_leaf
        u2i.put(Character.toCodePoint('\uD83C', '\uDF42'),
                context.getResources().getIdentifier("fallen_leaf", "drawable", "com.handmark.emoji")); // fallen_leaf
        u2i.put(Character.toCodePoint('\uD83C', '\uDF43'),
                context.getResources().getIdentifier("leaves", "drawable", "com.handmark.emoji")); // leaves
        // 0x1F345 is 127813, from 0xE349. 0x1F346 on the next entry is 127814, from 0xE34A.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF45'),
                context.getResources().getIdentifier("tomato", "drawable", "com.handmark.emoji")); // tomato
        u2i.put(Character.toCodePoint('\uD83C', '\uDF46'),
                context.getResources().getIdentifier("eggplant", "drawable", "com.handmark.emoji")); // eggplant
        // 0x1F349 is 127817, reached from 0xE348. The next key, 0x1F34A, is 127818, reached from
        // 0xE346.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF49'),
                context.getResources().getIdentifier("watermelon", "drawable", "com.handmark.emoji")); // watermelon
        u2i.put(Character.toCodePoint('\uD83C', '\uDF4A'),
                context.getResources().getIdentifier("tangerine", "drawable", "com.handmark.emoji")); // tangerine
        // 0x1F34E is 127822, the value of 0xE345. 0x1F353 on the next entry is 127827, the value
        // of 0xE347.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF4E'),
                context.getResources().getIdentifier("apple", "drawable", "com.handmark.emoji")); // apple
        u2i.put(Character.toCodePoint('\uD83C', '\uDF53'),
                context.getResources().getIdentifier("strawberry", "drawable", "com.handmark.emoji")); // strawberry
        // 0x1F354 is 127828, the target of 0xE120.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF54'),
                context.getResources().getIdentifier("hamburger", "drawable", "com.handmark.emoji")); // hamburger
        // 0x1F358 and 0x1F359 are 127832 and 127833, reached from 0xE33D and 0xE342. The run up to
        // 0x1F35F has a private-use source for each key.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF58'),
                context.getResources().getIdentifier("rice_cracker", "drawable", "com.handmark.emoji")); // rice_cracker
        u2i.put(Character.toCodePoint('\uD83C', '\uDF59'),
                context.getResources().getIdentifier("rice_ball", "drawable", "com.handmark.emoji")); // rice_ball
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5A'),
                context.getResources().getIdentifier("rice", "drawable", "com.handmark.emoji")); // rice
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5B'),
                context.getResources().getIdentifier("curry", "drawable", "com.handmark.emoji")); // curry
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5C'),
                context.getResources().getIdentifier("ramen", "drawable", "com.handmark.emoji")); // ramen
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5D'),
                context.getResources().getIdentifier("spaghetti", "drawable", "com.handmark.emoji")); // spaghetti
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5E'),
                context.getResources().getIdentifier("bread", "drawable", "com.handmark.emoji")); // bread
        u2i.put(Character.toCodePoint('\uD83C', '\uDF5F'),
                context.getResources().getIdentifier("fries", "drawable", "com.handmark.emoji")); // fries
        u2i.put(Character.toCodePoint('\uD83C', '\uDF61'),
                context.getResources().getIdentifier("dango", "drawable", "com.handmark.emoji")); // dango
        u2i.put(Character.toCodePoint('\uD83C', '\uDF62'),
                context.getResources().getIdentifier("oden", "drawable", "com.handmark.emoji")); // oden
        // 0x1F363 is 127843, the value of 0xE344. The preceding 0x1F361 and 0x1F362 come from
        // 0xE33C and 0xE343.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF63'),
                context.getResources().getIdentifier("sushi", "drawable", "com.handmark.emoji")); // sushi
        u2i.put(Character.toCodePoint('\uD83C', '\uDF66'),
                context.getResources().getIdentifier("icecream", "drawable", "com.handmark.emoji")); // icecream
        u2i.put(Character.toCodePoint('\uD83C', '\uDF67'),
                context.getResources().getIdentifier("shaved_ice", "drawable", "com.handmark.emoji")); // shaved_ice
        // 0x1F370 is 127856 (126976 plus 880), the target of 0xE046. 0x1F371 and 0x1F372 on the
        // next entries come from 0xE34C and 0xE34D.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF70'),
                context.getResources().getIdentifier("cake", "drawable", "com.handmark.emoji")); // cake
        u2i.put(Character.toCodePoint('\uD83C', '\uDF71'),
                context.getResources().getIdentifier("bento", "drawable", "com.handmark.emoji")); // bento
        u2i.put(Character.toCodePoint('\uD83C', '\uDF72'),
                context.getResources().getIdentifier("stew", "drawable", "com.handmark.emoji")); // stew
        u2i.put(Character.toCodePoint('\uD83C', '\uDF73'),
                context.getResources().getIdentifier("egg", "drawable", "com.handmark.emoji")); // egg
        u2i.put(Character.toCodePoint('\uD83C', '\uDF74'),
                context.getResources().getIdentifier("fork_and_knife", "drawable", "com.handmark.emoji")); // fork_and_knife
        u2i.put(Character.toCodePoint('\uD83C', '\uDF75'),
                context.getResources().getIdentifier("tea", "drawable", "com.handmark.emoji")); // tea
        // 0x1F376 is 127862. softbank2integer first maps 0xE30B to 127982 and then replaces that
        // with this value, so after init 0xE30B reaches this key.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF76'),
                context.getResources().getIdentifier("sake", "drawable", "com.handmark.emoji")); // sake
        u2i.put(Character.toCodePoint('\uD83C', '\uDF78'),
                context.getResources().getIdentifier("cocktail", "drawable", "com.handmark.emoji")); // cocktail
        // 0x1F37A is 127866, from 0xE047. The next key, 0x1F37B, is 127867, from 0xE30C.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF7A'),
                context.getResources().getIdentifier("beer", "drawable", "com.handmark.emoji")); // beer
        u2i.put(Character.toCodePoint('\uD83C', '\uDF7B'),
                context.getResources().getIdentifier("beers", "drawable", "com.handmark.emoji")); // beers
        // 0x1F380 is 127872, the target of 0xE314. The next two keys, 0x1F381 and 0x1F382, come
        // from 0xE112 and 0xE34B.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF80'),
                context.getResources().getIdentifier("ribbon", "drawable", "com.handmark.emoji")); // ribbon
        u2i.put(Character.toCodePoint('\uD83C', '\uDF81'),
                context.getResources().getIdentifier("gift", "drawable", "com.handmark.emoji")); // gift
        u2i.put(Character.toCodePoint('\uD83C', '\uDF82'),
                context.getResources().getIdentifier("birthday", "drawable", "com.handmark.emoji")); // birthday
        // 0x1F383 is 127875, reached from 0xE445. 0x1F384 on the next entry is 127876, reached
        // from 0xE033.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF83'),
                context.getResources().getIdentifier("jack_o_lantern", "drawable", "com.handmark.emoji")); // jack_o_lantern
        u2i.put(Character.toCodePoint('\uD83C', '\uDF84'),
                context.getResources().getIdentifier("christmas_tree", "drawable", "com.handmark.emoji")); // christmas_tree
        u2i.put(Character.toCodePoint('\uD83C', '\uDF85'),
                context.getResources().getIdentifier("santa", "drawable", "com.handmark.emoji")); // santa
        u2i.put(Character.toCodePoint('\uD83C', '\uDF86'),
                context.getResources().getIdentifier("fireworks", "drawable", "com.handmark.emoji")); // fireworks
        u2i.put(Character.toCodePoint('\uD83C', '\uDF87'),
                context.getResources().getIdentifier("sparkler", "drawable", "com.handmark.emoji")); // sparkler
        u2i.put(Character.toCodePoint('\uD83C', '\uDF88'),
                context.getResources().getIdentifier("balloon", "drawable", "com.handmark.emoji")); // balloon
        u2i.put(Character.toCodePoint('\uD83C', '\uDF89'),
                context.getResources().getIdentifier("tada", "drawable", "com.handmark.emoji")); // tada
        // 0x1F38C is 127884, the target of 0xE143. 0x1F38D to 0x1F392 that follow are each reached
        // from one private-use char as well.
        u2i.put(Character.toCodePoint('\uD83C', '\uDF8C'),
                context.getResources().getIdentifier("crossed_flags", "drawable", "com.handmark.emoji")); // crossed_flags
        u2i.put(Character.toCodePoint('\uD83C', '\uDF8D'),
                context.getResources().getIdentifier("bamboo", "drawable", "com.handmark.emoji")); // bamboo
        u2i.put(Character.toCodePoint('\uD83C', '\uDF8E'),
                context.getResources().getIdentifier("dolls", "drawable", "com.handmark.emoji")); // dolls
        u2i.put(Character.toCodePoint('\uD83C', '\uDF8F'),
                context.getResources().getIdentifier("flags", "drawable", "com.handmark.emoji")); // flags
        u2i.put(Character.toCodePoint('\uD83C', '\uDF90'),
                context.getResources().getIdentifier("wind_chime", "drawable", "com.handmark.emoji")); // wind_chime
        u2i.put(Character.toCodePoint('\uD83C', '\uDF91'),
                context.getResources().getIdentifier("rice_scene", "drawable", "com.handmark.emoji")); // rice_scene
        u2i.put(Character.toCodePoint('\uD83C', '\uDF92'),
                context.getResources().getIdentifier("school_satchel", "drawable", "com.handmark.emoji")); // school_satchel
        // 0x1F3A1 is 127905 (126976 plus 929), from 0xE124. 0x1F3A2 on the next entry is 127906,
        // from 0xE433.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA1'),
                context.getResources().getIdentifier("ferris_wheel", "drawable", "com.handmark.emoji")); // ferris_wheel
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA2'),
                context.getResources().getIdentifier("roller_coaster", "drawable", "com.handmark.emoji")); // roller_coaster
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA4'),
                context.getResources().getIdentifier("microphone", "drawable", "com.handmark.emoji")); // microphone
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA5'),
                context.getResources().getIdentifier("movie_camera", "drawable", "com.handmark.emoji")); // movie_camera
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA6'),
                context.getResources().getIdentifier("cinema", "drawable", "com.handmark.emoji")); // cinema
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA7'),
                context.getResources().getIdentifier("headphones", "drawable", "com.handmark.emoji")); // headphones
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA8'),
                context.getResources().getIdentifier("art", "drawable", "com.handmark.emoji")); // art
        u2i.put(Character.toCodePoint('\uD83C', '\uDFA9'),
                context.getResources().getIdentifier("tophat", "drawable", "com.handmark.emoji")); // tophat
        // The low 0xDFAB gives 0x1F3AB. That key is put again further down under "ticket", which
        // replaces this id. softbank2integer maps 0xE125 to 127915, this key.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFAB'), context.getResources().getIdentifier(
                "emoji_d83cdfab", "drawable", "com.handmark.emoji")); // emoji_d83cdfab
        u2i.put(Character.toCodePoint('\uD83C', '\uDFAC'),
                context.getResources().getIdentifier("clapper", "drawable", "com.handmark.emoji")); // clapper
        u2i.put(Character.toCodePoint('\uD83C', '\uDFAF'),
                context.getResources().getIdentifier("dart", "drawable", "com.handmark.emoji")); // dart
        // The low 0xDFB0 gives 0x1F3B0. That key is put again further down under "slot_machine",
        // which replaces this value. 0xE133 maps to 127920, this key.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB0'), context.getResources().getIdentifier(
                "emoji_d83cdfb0", "drawable", "com.handmark.emoji")); // emoji_d83cdfb0
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB1'),
                context.getResources().getIdentifier("eight_ball", "drawable", "com.handmark.emoji")); // eight_ball
        // 0x1F3B5 is 127925, the value of 0xE03E. 0x1F3B6 on the next entry is 127926, the value
        // of 0xE326.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB5'),
                context.getResources().getIdentifier("musical_note", "drawable", "com.handmark.emoji")); // musical_note
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB6'),
                context.getResources().getIdentifier("notes", "drawable", "com.handmark.emoji")); // notes
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB7'),
                context.getResources().getIdentifier("saxophone", "drawable", "com.handmark.emoji")); // saxophone
        u2i.put(Character.toCodePoint('\uD83C', '\uDFB8'),
                context.getResources().getIdentifier("guitar", "drawable", "com.handmark.emoji")); // guitar
        u2i.put(Character.toCodePoint('\uD83C', '\uDFBA'),
                context.getResources().getIdentifier("trumpet", "drawable", "com.handmark.emoji")); // trumpet
        // 0x1F3BE is 127934, reached from 0xE015. 0x1F3BF on the next entry is 127935, reached
        // from 0xE013.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFBE'),
                context.getResources().getIdentifier("tennis", "drawable", "com.handmark.emoji")); // tennis
        u2i.put(Character.toCodePoint('\uD83C', '\uDFBF'),
                context.getResources().getIdentifier("ski", "drawable", "com.handmark.emoji")); // ski
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC0'),
                context.getResources().getIdentifier("basketball", "drawable", "com.handmark.emoji")); // basketball
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC1'),
                context.getResources().getIdentifier("checkered_flag", "drawable", "com.handmark.emoji")); // checkered_flag
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC3'),
                context.getResources().getIdentifier("runner", "drawable", "com.handmark.emoji")); // runner
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC4'),
                context.getResources().getIdentifier("surfer", "drawable", "com.handmark.emoji")); // surfer
        // 0x1F3C6 is 127942, the target of 0xE131. The nearby 0x1F3C8 and 0x1F3CA are 127944 and
        // 127946, from 0xE42B and 0xE42D.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC6'),
                context.getResources().getIdentifier("trophy", "drawable", "com.handmark.emoji")); // trophy
        u2i.put(Character.toCodePoint('\uD83C', '\uDFC8'),
                context.getResources().getIdentifier("football", "drawable", "com.handmark.emoji")); // football
        u2i.put(Character.toCodePoint('\uD83C', '\uDFCA'),
                context.getResources().getIdentifier("swimmer", "drawable", "com.handmark.emoji")); // swimmer
        // 0x1F3E0 is 127968 (126976 plus 992), reached from 0xE036. The following building keys up
        // to 0x1F3F0 each have a private-use source.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE0'),
                context.getResources().getIdentifier("house", "drawable", "com.handmark.emoji")); // house
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE2'),
                context.getResources().getIdentifier("office", "drawable", "com.handmark.emoji")); // office
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE3'),
                context.getResources().getIdentifier("post_office", "drawable", "com.handmark.emoji")); // post_office
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE5'),
                context.getResources().getIdentifier("hospital", "drawable", "com.handmark.emoji")); // hospital
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE6'),
                context.getResources().getIdentifier("bank", "drawable", "com.handmark.emoji")); // bank
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE7'),
                context.getResources().getIdentifier("atm", "drawable", "com.handmark.emoji")); // atm
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE8'),
                context.getResources().getIdentifier("hotel", "drawable", "com.handmark.emoji")); // hotel
        // 0x1F3E9 is 127977, the target of 0xE501.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFE9'),
                context.getResources().getIdentifier("love_hotel", "drawable", "com.handmark.emoji")); // love_hotel
        u2i.put(Character.toCodePoint('\uD83C', '\uDFEA'), context.getResources().getIdentifier(
                "convenience_store", "drawable", "com.handmark.emoji")); // convenience_store
        u2i.put(Character.toCodePoint('\uD83C', '\uDFEB'),
                context.getResources().getIdentifier("school", "drawable", "com.handmark.emoji")); // school
        u2i.put(Character.toCodePoint('\uD83C', '\uDFEC'), context.getResources().getIdentifier(
                "department_store", "drawable", "com.handmark.emoji")); // department_store
        u2i.put(Character.toCodePoint('\uD83C', '\uDFED'),
                context.getResources().getIdentifier("factory", "drawable", "com.handmark.emoji")); // factory
        // 0x1F3EF is 127983, from 0xE505. 0x1F3F0 on the next entry is 127984, from 0xE506.
        u2i.put(Character.toCodePoint('\uD83C', '\uDFEF'), context.getResources().getIdentifier(
                "japanese_castle", "drawable", "com.handmark.emoji")); // japanese_castle
        u2i.put(Character.toCodePoint('\uD83C', '\uDFF0'), context.getResources().getIdentifier(
                "european_castle", "drawable", "com.handmark.emoji")); // european_castle
        // With high surrogate 0xD83D, (0xD83D - 0xD800) is 0x3D, and shifted left by 10 it is
        // 0xF400. Adding 0x10000 gives 0x1F400, so each key here is 0x1F400 plus (low - 0xDC00).
        // 0xDC0D gives 0x1F40D, which is 128013 (128000 plus 13), the value softbank2integer gives
        // 0xE52D.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC0D'),
                context.getResources().getIdentifier("snake", "drawable", "com.handmark.emoji")); // snake
        u2i.put(Character.toCodePoint('\uD83D', '\uDC0E'),
                context.getResources().getIdentifier("racehorse", "drawable", "com.handmark.emoji")); // racehorse
        u2i.put(0x1F40F, context.getResources().getIdentifier("ram", "drawable", "com.handmark.emoji")); // ram
        u2i.put(Character.toCodePoint('\uD83D', '\uDC12'),
                context.getResources().getIdentifier("monkey", "drawable", "com.handmark.emoji")); // monkey
        u2i.put(Character.toCodePoint('\uD83D', '\uDC14'),
                context.getResources().getIdentifier("chicken", "drawable", "com.handmark.emoji")); // chicken
        u2i.put(Character.toCodePoint('\uD83D', '\uDC17'),
                context.getResources().getIdentifier("boar", "drawable", "com.handmark.emoji")); // boar
        u2i.put(Character.toCodePoint('\uD83D', '\uDC18'),
                context.getResources().getIdentifier("elephant", "drawable", "com.handmark.emoji")); // elephant
        u2i.put(Character.toCodePoint('\uD83D', '\uDC19'),
                context.getResources().getIdentifier("octopus", "drawable", "com.handmark.emoji")); // octopus
        // The low 0xDC1A gives 0x1F41A. That key is put again further down under "shell", which
        // replaces this id. softbank2integer maps 0xE441 to 128026, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC1A'), context.getResources().getIdentifier(
                "emoji_d83ddc1a", "drawable", "com.handmark.emoji")); // emoji_d83ddc1a
        u2i.put(Character.toCodePoint('\uD83D', '\uDC1B'),
                context.getResources().getIdentifier("bug", "drawable", "com.handmark.emoji")); // bug
        // 0x1F41F is 128031, reached from 0xE019. 0x1F420 on the next entry is 128032, reached
        // from 0xE522.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC1F'),
                context.getResources().getIdentifier("fish", "drawable", "com.handmark.emoji")); // fish
        u2i.put(Character.toCodePoint('\uD83D', '\uDC20'),
                context.getResources().getIdentifier("tropical_fish", "drawable", "com.handmark.emoji")); // tropical_fish
        u2i.put(Character.toCodePoint('\uD83D', '\uDC24'),
                context.getResources().getIdentifier("baby_chick", "drawable", "com.handmark.emoji")); // baby_chick
        u2i.put(Character.toCodePoint('\uD83D', '\uDC26'),
                context.getResources().getIdentifier("bird", "drawable", "com.handmark.emoji")); // bird
        // 0x1F427 is 128039, the target of 0xE055.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC27'),
                context.getResources().getIdentifier("penguin", "drawable", "com.handmark.emoji")); // penguin
        u2i.put(Character.toCodePoint('\uD83D', '\uDC28'),
                context.getResources().getIdentifier("koala", "drawable", "com.handmark.emoji")); // koala
        u2i.put(Character.toCodePoint('\uD83D', '\uDC2B'),
                context.getResources().getIdentifier("camel", "drawable", "com.handmark.emoji")); // camel
        u2i.put(Character.toCodePoint('\uD83D', '\uDC2C'),
                context.getResources().getIdentifier("dolphin", "drawable", "com.handmark.emoji")); // dolphin
        u2i.put(Character.toCodePoint('\uD83D', '\uDC2D'),
                context.getResources().getIdentifier("mouse", "drawable", "com.handmark.emoji")); // mouse
        u2i.put(Character.toCodePoint('\uD83D', '\uDC2E'),
                context.getResources().getIdentifier("cow", "drawable", "com.handmark.emoji")); // cow
        u2i.put(Character.toCodePoint('\uD83D', '\uDC2F'),
                context.getResources().getIdentifier("tiger", "drawable", "com.handmark.emoji")); // tiger
        u2i.put(Character.toCodePoint('\uD83D', '\uDC30'),
                context.getResources().getIdentifier("rabbit", "drawable", "com.handmark.emoji")); // rabbit
        u2i.put(Character.toCodePoint('\uD83D', '\uDC31'),
                context.getResources().getIdentifier("cat", "drawable", "com.handmark.emoji")); // cat
        u2i.put(Character.toCodePoint('\uD83D', '\uDC33'),
                context.getResources().getIdentifier("whale", "drawable", "com.handmark.emoji")); // whale
        u2i.put(Character.toCodePoint('\uD83D', '\uDC34'),
                context.getResources().getIdentifier("horse", "drawable", "com.handmark.emoji")); // horse
        u2i.put(Character.toCodePoint('\uD83D', '\uDC35'),
                context.getResources().getIdentifier("monkey_face", "drawable", "com.handmark.emoji")); // monkey_face
        // 0x1F436 is 128054. softbank2integer first maps 0xE052 to 128041 (0x1F429) and then
        // replaces that with this value.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC36'),
                context.getResources().getIdentifier("dog", "drawable", "com.handmark.emoji")); // dog
        u2i.put(Character.toCodePoint('\uD83D', '\uDC37'),
                context.getResources().getIdentifier("pig", "drawable", "com.handmark.emoji")); // pig
        u2i.put(Character.toCodePoint('\uD83D', '\uDC38'),
                context.getResources().getIdentifier("frog", "drawable", "com.handmark.emoji")); // frog
        u2i.put(Character.toCodePoint('\uD83D', '\uDC39'),
                context.getResources().getIdentifier("hamster", "drawable", "com.handmark.emoji")); // hamster
        u2i.put(Character.toCodePoint('\uD83D', '\uDC3A'),
                context.getResources().getIdentifier("wolf", "drawable", "com.handmark.emoji")); // wolf
        // 0x1F43B is 128059, the value of 0xE051.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC3B'),
                context.getResources().getIdentifier("bear", "drawable", "com.handmark.emoji")); // bear
        // 0x1F440 is 128064, from 0xE419. The next keys, 0x1F442 to 0x1F444, come from 0xE41B,
        // 0xE41A and 0xE41C.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC40'),
                context.getResources().getIdentifier("eyes", "drawable", "com.handmark.emoji")); // eyes
        u2i.put(Character.toCodePoint('\uD83D', '\uDC42'),
                context.getResources().getIdentifier("ear", "drawable", "com.handmark.emoji")); // ear
        u2i.put(Character.toCodePoint('\uD83D', '\uDC43'),
                context.getResources().getIdentifier("nose", "drawable", "com.handmark.emoji")); // nose
        u2i.put(Character.toCodePoint('\uD83D', '\uDC44'),
                context.getResources().getIdentifier("lips", "drawable", "com.handmark.emoji")); // lips
        // 0x1F446 to 0x1F449 are 128070 to 128073, reached from 0xE22E to 0xE231 in order.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC46'),
                context.getResources().getIdentifier("point_up_2", "drawable", "com.handmark.emoji")); // point_up_2
        u2i.put(Character.toCodePoint('\uD83D', '\uDC47'),
                context.getResources().getIdentifier("point_down", "drawable", "com.handmark.emoji")); // point_down
        u2i.put(Character.toCodePoint('\uD83D', '\uDC48'),
                context.getResources().getIdentifier("point_left", "drawable", "com.handmark.emoji")); // point_left
        u2i.put(Character.toCodePoint('\uD83D', '\uDC49'),
                context.getResources().getIdentifier("point_right", "drawable", "com.handmark.emoji")); // point_right
        // 0x1F44A is put again further down under "punch", which replaces this id.
        // softbank2integer maps 0xE00D to 128074, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC4A'),
                context.getResources().getIdentifier("facepunch", "drawable", "com.handmark.emoji")); // facepunch
        u2i.put(Character.toCodePoint('\uD83D', '\uDC4C'),
                context.getResources().getIdentifier("ok_hand", "drawable", "com.handmark.emoji")); // ok_hand
        // 0x1F44D is put again further down under "plus1", which replaces this value. 0xE00E maps
        // to 128077, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC4D'),
                context.getResources().getIdentifier("thumbsup", "drawable", "com.handmark.emoji")); // thumbsup
        // 0x1F44E is put again further down under "minus1", so that id ends up here. 0xE421 maps
        // to 128078, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC4E'),
                context.getResources().getIdentifier("thumbsdown", "drawable", "com.handmark.emoji")); // thumbsdown
        u2i.put(Character.toCodePoint('\uD83D', '\uDC4F'),
                context.getResources().getIdentifier("clap", "drawable", "com.handmark.emoji")); // clap
        u2i.put(Character.toCodePoint('\uD83D', '\uDC50'),
                context.getResources().getIdentifier("open_hands", "drawable", "com.handmark.emoji")); // open_hands
        u2i.put(Character.toCodePoint('\uD83D', '\uDC51'),
                context.getResources().getIdentifier("crown", "drawable", "com.handmark.emoji")); // crown
        u2i.put(Character.toCodePoint('\uD83D', '\uDC52'),
                context.getResources().getIdentifier("womans_hat", "drawable", "com.handmark.emoji")); // womans_hat
        u2i.put(Character.toCodePoint('\uD83D', '\uDC54'),
                context.getResources().getIdentifier("necktie", "drawable", "com.handmark.emoji")); // necktie
        // 0x1F455 is put again further down under "tshirt", which replaces this id.
        // softbank2integer maps 0xE006 to 128085, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC55'),
                context.getResources().getIdentifier("shirt", "drawable", "com.handmark.emoji")); // shirt
        u2i.put(Character.toCodePoint('\uD83D', '\uDC57'),
                context.getResources().getIdentifier("dress", "drawable", "com.handmark.emoji")); // dress
        u2i.put(Character.toCodePoint('\uD83D', '\uDC58'),
                context.getResources().getIdentifier("kimono", "drawable", "com.handmark.emoji")); // kimono
        u2i.put(Character.toCodePoint('\uD83D', '\uDC59'),
                context.getResources().getIdentifier("bikini", "drawable", "com.handmark.emoji")); // bikini
        u2i.put(Character.toCodePoint('\uD83D', '\uDC5C'),
                context.getResources().getIdentifier("handbag", "drawable", "com.handmark.emoji")); // handbag
        // 0x1F45E is 128094. softbank2integer first maps 0xE007 here and then replaces that with
        // 128095 (0x1F45F), so after init 0xE007 reaches the "shoe" key instead.
        u2i.put(0x1F45E, context.getResources().getIdentifier("mans_shoe", "drawable", "com.handmark.emoji")); // mans_shoe
        u2i.put(Character.toCodePoint('\uD83D', '\uDC60'),
                context.getResources().getIdentifier("high_heel", "drawable", "com.handmark.emoji")); // high_heel
        u2i.put(Character.toCodePoint('\uD83D', '\uDC61'),
                context.getResources().getIdentifier("sandal", "drawable", "com.handmark.emoji")); // sandal
        u2i.put(Character.toCodePoint('\uD83D', '\uDC62'),
                context.getResources().getIdentifier("boot", "drawable", "com.handmark.emoji")); // boot
        u2i.put(Character.toCodePoint('\uD83D', '\uDC63'),
                context.getResources().getIdentifier("feet", "drawable", "com.handmark.emoji")); // feet
        // 0x1F466 is 128102, from 0xE001. The next three keys come from 0xE002, 0xE004 and 0xE005.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC66'),
                context.getResources().getIdentifier("boy", "drawable", "com.handmark.emoji")); // boy
        u2i.put(Character.toCodePoint('\uD83D', '\uDC67'),
                context.getResources().getIdentifier("girl", "drawable", "com.handmark.emoji")); // girl
        u2i.put(Character.toCodePoint('\uD83D', '\uDC68'),
                context.getResources().getIdentifier("man", "drawable", "com.handmark.emoji")); // man
        u2i.put(Character.toCodePoint('\uD83D', '\uDC69'),
                context.getResources().getIdentifier("woman", "drawable", "com.handmark.emoji")); // woman
        u2i.put(Character.toCodePoint('\uD83D', '\uDC6B'),
                context.getResources().getIdentifier("couple", "drawable", "com.handmark.emoji")); // couple
        u2i.put(Character.toCodePoint('\uD83D', '\uDC6E'),
                context.getResources().getIdentifier("cop", "drawable", "com.handmark.emoji")); // cop
        u2i.put(Character.toCodePoint('\uD83D', '\uDC6F'),
                context.getResources().getIdentifier("dancers", "drawable", "com.handmark.emoji")); // dancers
        // 0x1F471 to 0x1F478 are 128113 to 128120. softbank2integer reaches them from 0xE515 to
        // 0xE51C in order.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC71'), context.getResources().getIdentifier(
                "person_with_blond_hair", "drawable", "com.handmark.emoji")); // person_with_blond_hair
        u2i.put(Character.toCodePoint('\uD83D', '\uDC72'), context.getResources().getIdentifier(
                "man_with_gua_pi_mao", "drawable", "com.handmark.emoji")); // man_with_gua_pi_mao
        u2i.put(Character.toCodePoint('\uD83D', '\uDC73'), context.getResources().getIdentifier(
                "man_with_turban", "drawable", "com.handmark.emoji")); // man_with_turban
        u2i.put(Character.toCodePoint('\uD83D', '\uDC74'),
                context.getResources().getIdentifier("older_man", "drawable", "com.handmark.emoji")); // older_man
        u2i.put(Character.toCodePoint('\uD83D', '\uDC75'),
                context.getResources().getIdentifier("older_woman", "drawable", "com.handmark.emoji")); // older_woman
        u2i.put(Character.toCodePoint('\uD83D', '\uDC76'),
                context.getResources().getIdentifier("baby", "drawable", "com.handmark.emoji")); // baby
        u2i.put(Character.toCodePoint('\uD83D', '\uDC77'), context.getResources().getIdentifier(
                "construction_worker", "drawable", "com.handmark.emoji")); // construction_worker
        u2i.put(Character.toCodePoint('\uD83D', '\uDC78'),
                context.getResources().getIdentifier("princess", "drawable", "com.handmark.emoji")); // princess
        u2i.put(Character.toCodePoint('\uD83D', '\uDC7B'),
                context.getResources().getIdentifier("ghost", "drawable", "com.handmark.emoji")); // ghost
        u2i.put(Character.toCodePoint('\uD83D', '\uDC7C'),
                context.getResources().getIdentifier("angel", "drawable", "com.handmark.emoji")); // angel
        u2i.put(Character.toCodePoint('\uD83D', '\uDC7D'),
                context.getResources().getIdentifier("alien", "drawable", "com.handmark.emoji")); // alien
        u2i.put(Character.toCodePoint('\uD83D', '\uDC7E'),
                context.getResources().getIdentifier("space_invader", "drawable", "com.handmark.emoji")); // space_invader
        u2i.put(Character.toCodePoint('\uD83D', '\uDC7F'),
                context.getResources().getIdentifier("imp", "drawable", "com.handmark.emoji")); // imp
        // 0x1F480 is 128128, the target of 0xE11C.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC80'),
                context.getResources().getIdentifier("skull", "drawable", "com.handmark.emoji")); // skull
        u2i.put(Character.toCodePoint('\uD83D', '\uDC81'), context.getResources().getIdentifier(
                "information_desk_person", "drawable", "com.handmark.emoji")); // information_desk_person
        u2i.put(Character.toCodePoint('\uD83D', '\uDC82'),
                context.getResources().getIdentifier("guardsman", "drawable", "com.handmark.emoji")); // guardsman
        u2i.put(Character.toCodePoint('\uD83D', '\uDC83'),
                context.getResources().getIdentifier("dancer", "drawable", "com.handmark.emoji")); // dancer
        u2i.put(Character.toCodePoint('\uD83D', '\uDC84'),
                context.getResources().getIdentifier("lipstick", "drawable", "com.handmark.emoji")); // lipstick
        u2i.put(Character.toCodePoint('\uD83D', '\uDC85'),
                context.getResources().getIdentifier("nail_care", "drawable", "com.handmark.emoji")); // nail_care
        u2i.put(Character.toCodePoint('\uD83D', '\uDC86'),
                context.getResources().getIdentifier("massage", "drawable", "com.handmark.emoji")); // massage
        u2i.put(Character.toCodePoint('\uD83D', '\uDC87'),
                context.getResources().getIdentifier("haircut", "drawable", "com.handmark.emoji")); // haircut
        u2i.put(Character.toCodePoint('\uD83D', '\uDC88'),
                context.getResources().getIdentifier("barber", "drawable", "com.handmark.emoji")); // barber
        u2i.put(Character.toCodePoint('\uD83D', '\uDC89'),
                context.getResources().getIdentifier("syringe", "drawable", "com.handmark.emoji")); // syringe
        u2i.put(Character.toCodePoint('\uD83D', '\uDC8A'),
                context.getResources().getIdentifier("pill", "drawable", "com.handmark.emoji")); // pill
        // The low 0xDC8B gives 0x1F48B. That key is put again further down under "kiss", which
        // replaces this id. 0xE003 maps to 128139, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC8B'), context.getResources().getIdentifier(
                "emoji_d83ddc8b", "drawable", "com.handmark.emoji")); // emoji_d83ddc8b
        u2i.put(Character.toCodePoint('\uD83D', '\uDC8D'),
                context.getResources().getIdentifier("ring", "drawable", "com.handmark.emoji")); // ring
        u2i.put(Character.toCodePoint('\uD83D', '\uDC8E'),
                context.getResources().getIdentifier("gem", "drawable", "com.handmark.emoji")); // gem
        u2i.put(Character.toCodePoint('\uD83D', '\uDC8F'),
                context.getResources().getIdentifier("couplekiss", "drawable", "com.handmark.emoji")); // couplekiss
        u2i.put(Character.toCodePoint('\uD83D', '\uDC90'),
                context.getResources().getIdentifier("bouquet", "drawable", "com.handmark.emoji")); // bouquet
        u2i.put(Character.toCodePoint('\uD83D', '\uDC91'), context.getResources().getIdentifier(
                "couple_with_heart", "drawable", "com.handmark.emoji")); // couple_with_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDC92'),
                context.getResources().getIdentifier("wedding", "drawable", "com.handmark.emoji")); // wedding
        u2i.put(Character.toCodePoint('\uD83D', '\uDC94'),
                context.getResources().getIdentifier("broken_heart", "drawable", "com.handmark.emoji")); // broken_heart
        // The low 0xDC97 gives 0x1F497. That key is put again further down under "heartpulse",
        // which replaces this id. 0xE328 maps to 128151, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC97'), context.getResources().getIdentifier(
                "emoji_d83ddc97", "drawable", "com.handmark.emoji")); // emoji_d83ddc97
        u2i.put(Character.toCodePoint('\uD83D', '\uDC98'),
                context.getResources().getIdentifier("cupid", "drawable", "com.handmark.emoji")); // cupid
        u2i.put(Character.toCodePoint('\uD83D', '\uDC99'),
                context.getResources().getIdentifier("blue_heart", "drawable", "com.handmark.emoji")); // blue_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDC9A'),
                context.getResources().getIdentifier("green_heart", "drawable", "com.handmark.emoji")); // green_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDC9B'),
                context.getResources().getIdentifier("yellow_heart", "drawable", "com.handmark.emoji")); // yellow_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDC9C'),
                context.getResources().getIdentifier("purple_heart", "drawable", "com.handmark.emoji")); // purple_heart
        // The low 0xDC9D gives 0x1F49D, which is 128157, the value of 0xE437. No later put in u2i
        // uses this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDC9D'), context.getResources().getIdentifier(
                "emoji_d83ddc9d", "drawable", "com.handmark.emoji")); // emoji_d83ddc9d
        // 0x1F496 is 128150. softbank2integer maps 0xE327 here and then moves it on to 128158, so
        // after init 0xE327 does not reach this key.
        u2i.put(0x1F496, context.getResources().getIdentifier("sparkling_heart", "drawable",
                "com.handmark.emoji")); // sparkling_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDC9F'), context.getResources().getIdentifier(
                "heart_decoration", "drawable", "com.handmark.emoji")); // heart_decoration
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA1'),
                context.getResources().getIdentifier("bulb", "drawable", "com.handmark.emoji")); // bulb
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA2'),
                context.getResources().getIdentifier("anger", "drawable", "com.handmark.emoji")); // anger
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA3'),
                context.getResources().getIdentifier("bomb", "drawable", "com.handmark.emoji")); // bomb
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA4'),
                context.getResources().getIdentifier("zzz", "drawable", "com.handmark.emoji")); // zzz
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA6'), context.getResources().getIdentifier(
                "sweat_drops", "drawable", "com.handmark.emoji")); // sweat_drops
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA8'),
                context.getResources().getIdentifier("dash", "drawable", "com.handmark.emoji")); // dash
        u2i.put(Character.toCodePoint('\uD83D', '\uDCA9'),
                context.getResources().getIdentifier("poop", "drawable", "com.handmark.emoji")); // poop
        u2i.put(Character.toCodePoint('\uD83D', '\uDCAA'),
                context.getResources().getIdentifier("muscle", "drawable", "com.handmark.emoji")); // muscle
        // The low 0xDCAB gives 0x1F4AB. The drawable name "confounded" is also used further down
        // for 0x1F616. This key is put again under "dizzy", which replaces this id.
        // softbank2integer ends 0xE407 at 128171, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDCAB'), context.getResources().getIdentifier(
                "confounded", "drawable", "com.handmark.emoji")); // confounded
        // 0x1F4B0 is 128176, reached from 0xE12F. 0x1F4B1 on the next entry is 128177, reached
        // from 0xE149.
        u2i.put(Character.toCodePoint('\uD83D', '\uDCB0'),
                context.getResources().getIdentifier("moneybag", "drawable", "com.handmark.emoji")); // moneybag
        u2i.put(Character.toCodePoint('\uD83D', '\uDCB1'), context.getResources().getIdentifier(
                "currency_exchange", "drawable", "com.handmark.emoji")); // currency_exchange
        u2i.put(Character.toCodePoint('\uD83D', '\uDCB9'),
                context.getResources().getIdentifier("chart", "drawable", "com.handmark.emoji")); // chart
        u2i.put(Character.toCodePoint('\uD83D', '\uDCBA'),
                context.getResources().getIdentifier("seat", "drawable", "com.handmark.emoji")); // seat
        u2i.put(Character.toCodePoint('\uD83D', '\uDCBB'),
                context.getResources().getIdentifier("computer", "drawable", "com.handmark.emoji")); // computer
        u2i.put(Character.toCodePoint('\uD83D', '\uDCBC'),
                context.getResources().getIdentifier("briefcase", "drawable", "com.handmark.emoji")); // briefcase
        u2i.put(Character.toCodePoint('\uD83D', '\uDCBD'),
                context.getResources().getIdentifier("minidisc", "drawable", "com.handmark.emoji")); // minidisc
        u2i.put(Character.toCodePoint('\uD83D', '\uDCBF'),
                context.getResources().getIdentifier("cd", "drawable", "com.handmark.emoji")); // cd
        u2i.put(Character.toCodePoint('\uD83D', '\uDCC0'),
                context.getResources().getIdentifier("dvd", "drawable", "com.handmark.emoji")); // dvd
        u2i.put(Character.toCodePoint('\uD83D', '\uDCD6'),
                context.getResources().getIdentifier("book", "drawable", "com.handmark.emoji")); // book
        u2i.put(Character.toCodePoint('\uD83D', '\uDCDD'),
                context.getResources().getIdentifier("memo", "drawable", "com.handmark.emoji")); // memo
        u2i.put(Character.toCodePoint('\uD83D', '\uDCE0'),
                context.getResources().getIdentifier("fax", "drawable", "com.handmark.emoji")); // fax
        u2i.put(Character.toCodePoint('\uD83D', '\uDCE1'),
                context.getResources().getIdentifier("satellite", "drawable", "com.handmark.emoji")); // satellite
        u2i.put(Character.toCodePoint('\uD83D', '\uDCE2'), context.getResources().getIdentifier(
                "loudspeaker", "drawable", "com.handmark.emoji")); // loudspeaker
        u2i.put(Character.toCodePoint('\uD83D', '\uDCE3'),
                context.getResources().getIdentifier("mega", "drawable", "com.handmark.emoji")); // mega
        u2i.put(Character.toCodePoint('\uD83D', '\uDCEB'), context.getResources().getIdentifier(
                "mailbox_with_mail", "drawable", "com.handmark.emoji")); // mailbox_with_mail
        u2i.put(Character.toCodePoint('\uD83D', '\uDCEE'),
                context.getResources().getIdentifier("postbox", "drawable", "com.handmark.emoji")); // postbox
        // 0x1F4F1 is 128241, the value of 0xE00A. 0x1F4F2 on the next entry is 128242, the value
        // of 0xE104.
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF1'),
                context.getResources().getIdentifier("iphone", "drawable", "com.handmark.emoji")); // iphone
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF2'),
                context.getResources().getIdentifier("calling", "drawable", "com.handmark.emoji")); // calling
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF3'), context.getResources().getIdentifier(
                "vibration_mode", "drawable", "com.handmark.emoji")); // vibration_mode
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF4'), context.getResources().getIdentifier(
                "mobile_phone_off", "drawable", "com.handmark.emoji")); // mobile_phone_off
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF6'), context.getResources().getIdentifier(
                "signal_strength", "drawable", "com.handmark.emoji")); // signal_strength
        u2i.put(Character.toCodePoint('\uD83D', '\uDCF7'),
                context.getResources().getIdentifier("camera", "drawable", "com.handmark.emoji")); // camera
        u2i.put(Character.toCodePoint('\uD83D', '\uDCFA'),
                context.getResources().getIdentifier("tv", "drawable", "com.handmark.emoji")); // tv
        u2i.put(Character.toCodePoint('\uD83D', '\uDCFB'),
                context.getResources().getIdentifier("radio", "drawable", "com.handmark.emoji")); // radio
        u2i.put(Character.toCodePoint('\uD83D', '\uDCFC'),
                context.getResources().getIdentifier("vhs", "drawable", "com.handmark.emoji")); // vhs

        u2i.put(0x1F508, context.getResources().getIdentifier("speaker", "drawable", "com.handmark.emoji")); // speaker
        u2i.put(Character.toCodePoint('\uD83D', '\uDD0D'),
                context.getResources().getIdentifier("mag", "drawable", "com.handmark.emoji")); // mag
        u2i.put(Character.toCodePoint('\uD83D', '\uDD11'),
                context.getResources().getIdentifier("key", "drawable", "com.handmark.emoji")); // key
        u2i.put(Character.toCodePoint('\uD83D', '\uDD12'),
                context.getResources().getIdentifier("lock", "drawable", "com.handmark.emoji")); // lock
        u2i.put(Character.toCodePoint('\uD83D', '\uDD13'),
                context.getResources().getIdentifier("unlock", "drawable", "com.handmark.emoji")); // unlock
        u2i.put(Character.toCodePoint('\uD83D', '\uDD14'),
                context.getResources().getIdentifier("bell", "drawable", "com.handmark.emoji")); // bell
        u2i.put(Character.toCodePoint('\uD83D', '\uDD1E'),
                context.getResources().getIdentifier("underage", "drawable", "com.handmark.emoji")); // underage
        u2i.put(Character.toCodePoint('\uD83D', '\uDD25'),
                context.getResources().getIdentifier("fire", "drawable", "com.handmark.emoji")); // fire
        u2i.put(Character.toCodePoint('\uD83D', '\uDD28'),
                context.getResources().getIdentifier("hammer", "drawable", "com.handmark.emoji")); // hammer
        u2i.put(Character.toCodePoint('\uD83D', '\uDD2B'),
                context.getResources().getIdentifier("gun", "drawable", "com.handmark.emoji")); // gun
        u2i.put(Character.toCodePoint('\uD83D', '\uDD2F'),
                context.getResources().getIdentifier("six_pointed_star", "drawable", "com.handmark.emoji")); // six_pointed_star
        u2i.put(Character.toCodePoint('\uD83D', '\uDD30'),
                context.getResources().getIdentifier("beginner", "drawable", "com.handmark.emoji")); // beginner
        u2i.put(Character.toCodePoint('\uD83D', '\uDD31'),
                context.getResources().getIdentifier("trident", "drawable", "com.handmark.emoji")); // trident
        // The low 0xDD32 gives 0x1F532. That key is put again further down under
        // "black_square_button", which replaces this id. softbank2integer maps 0xE21A to 128306,
        // this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDD32'), context.getResources().getIdentifier(
                "emoji_d83ddd32", "drawable", "com.handmark.emoji")); // emoji_d83ddd32
        // The low 0xDD33 gives 0x1F533. That key is put again further down under
        // "white_square_button", which replaces this id. softbank2integer maps 0xE21B to 128307.
        u2i.put(Character.toCodePoint('\uD83D', '\uDD33'), context.getResources().getIdentifier(
                "emoji_d83ddd33", "drawable", "com.handmark.emoji")); // emoji_d83ddd33
        // 0x1F534 is 128308. 0xE219 is put three times in softbank2integer, and its final value is
        // this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDD34'),
                context.getResources().getIdentifier("red_circle", "drawable", "com.handmark.emoji")); // red_circle
        // 0x1F550 to 0x1F55B are 128336 to 128347. softbank2integer maps 0xE024 to 0xE02F onto
        // them in order, except that 0xE02D is later moved to 9200.
        u2i.put(Character.toCodePoint('\uD83D', '\uDD50'),
                context.getResources().getIdentifier("clock1", "drawable", "com.handmark.emoji")); // clock1
        u2i.put(Character.toCodePoint('\uD83D', '\uDD51'),
                context.getResources().getIdentifier("clock2", "drawable", "com.handmark.emoji")); // clock2
        u2i.put(Character.toCodePoint('\uD83D', '\uDD52'),
                context.getResources().getIdentifier("clock3", "drawable", "com.handmark.emoji")); // clock3
        u2i.put(Character.toCodePoint('\uD83D', '\uDD53'),
                context.getResources().getIdentifier("clock4", "drawable", "com.handmark.emoji")); // clock4
        u2i.put(Character.toCodePoint('\uD83D', '\uDD54'),
                context.getResources().getIdentifier("clock5", "drawable", "com.handmark.emoji")); // clock5
        u2i.put(Character.toCodePoint('\uD83D', '\uDD55'),
                context.getResources().getIdentifier("clock6", "drawable", "com.handmark.emoji")); // clock6
        u2i.put(Character.toCodePoint('\uD83D', '\uDD56'),
                context.getResources().getIdentifier("clock7", "drawable", "com.handmark.emoji")); // clock7
        u2i.put(Character.toCodePoint('\uD83D', '\uDD57'),
                context.getResources().getIdentifier("clock8", "drawable", "com.handmark.emoji")); // clock8
        u2i.put(Character.toCodePoint('\uD83D', '\uDD58'),
                context.getResources().getIdentifier("clock9", "drawable", "com.handmark.emoji")); // clock9
        // 0x1F559 is 128345. 0xE02D first maps here and is then replaced with 9200 (0x23F0), so
        // after init no entry in the softbank2integer lines reaches this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDD59'),
                context.getResources().getIdentifier("clock10", "drawable", "com.handmark.emoji")); // clock10
        u2i.put(Character.toCodePoint('\uD83D', '\uDD5A'),
                context.getResources().getIdentifier("clock11", "drawable", "com.handmark.emoji")); // clock11
        u2i.put(Character.toCodePoint('\uD83D', '\uDD5B'),
                context.getResources().getIdentifier("clock12", "drawable", "com.handmark.emoji")); // clock12
        u2i.put(Character.toCodePoint('\uD83D', '\uDDFB'),
                context.getResources().getIdentifier("mount_fuji", "drawable", "com.handmark.emoji")); // mount_fuji
        u2i.put(Character.toCodePoint('\uD83D', '\uDDFC'),
                context.getResources().getIdentifier("tokyo_tower", "drawable", "com.handmark.emoji")); // tokyo_tower
        u2i.put(Character.toCodePoint('\uD83D', '\uDDFD'), context.getResources().getIdentifier(
                "statue_of_liberty", "drawable", "com.handmark.emoji")); // statue_of_liberty
        u2i.put(Character.toCodePoint('\uD83D', '\uDE01'),
                context.getResources().getIdentifier("grin", "drawable", "com.handmark.emoji")); // grin
        // 0xDE02 gives 0x1F602, which is 128514. 0xE412 first maps here and is then replaced with
        // 128569.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE02'),
                context.getResources().getIdentifier("joy", "drawable", "com.handmark.emoji")); // joy
        u2i.put(Character.toCodePoint('\uD83D', '\uDE03'),
                context.getResources().getIdentifier("smiley", "drawable", "com.handmark.emoji")); // smiley
        u2i.put(Character.toCodePoint('\uD83D', '\uDE04'),
                context.getResources().getIdentifier("smile", "drawable", "com.handmark.emoji")); // smile
        // 0x1F609 is 128521, the target of 0xE405.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE09'),
                context.getResources().getIdentifier("wink", "drawable", "com.handmark.emoji")); // wink
        u2i.put(Character.toCodePoint('\uD83D', '\uDE0A'),
                context.getResources().getIdentifier("blush", "drawable", "com.handmark.emoji")); // blush
        // 0x1F60C is 128524. 0xE40A first maps to 128518 and is then replaced with this value.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE0C'),
                context.getResources().getIdentifier("satisfied", "drawable", "com.handmark.emoji")); // satisfied
        u2i.put(Character.toCodePoint('\uD83D', '\uDE0D'),
                context.getResources().getIdentifier("heart_eyes", "drawable", "com.handmark.emoji")); // heart_eyes
        u2i.put(Character.toCodePoint('\uD83D', '\uDE0F'),
                context.getResources().getIdentifier("smirk", "drawable", "com.handmark.emoji")); // smirk
        u2i.put(Character.toCodePoint('\uD83D', '\uDE12'),
                context.getResources().getIdentifier("unamused", "drawable", "com.handmark.emoji")); // unamused
        u2i.put(Character.toCodePoint('\uD83D', '\uDE13'),
                context.getResources().getIdentifier("sweat", "drawable", "com.handmark.emoji")); // sweat
        u2i.put(Character.toCodePoint('\uD83D', '\uDE14'),
                context.getResources().getIdentifier("pensive", "drawable", "com.handmark.emoji")); // pensive
        // 0x1F616 reuses the drawable name "confounded", so two keys would resolve to the same
        // resource id. 0x1F4AB loses that id once "dizzy" replaces it. 0xE407 targets this key
        // first and then moves on to 128171.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE16'), context.getResources().getIdentifier(
                "confounded", "drawable", "com.handmark.emoji")); // confounded
        u2i.put(Character.toCodePoint('\uD83D', '\uDE18'), context.getResources().getIdentifier(
                "kissing_heart", "drawable", "com.handmark.emoji")); // kissing_heart
        u2i.put(Character.toCodePoint('\uD83D', '\uDE1A'), context.getResources().getIdentifier(
                "kissing_closed_eyes", "drawable", "com.handmark.emoji")); // kissing_closed_eyes
        // 0x1F61C is put again further down under "stuck_out_tongue_winking_eye", which replaces
        // this id. softbank2integer maps 0xE105 to 128540, this key.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE1C'),
                context.getResources().getIdentifier("wink2", "drawable", "com.handmark.emoji")); // wink2
        u2i.put(Character.toCodePoint('\uD83D', '\uDE1D'), context.getResources().getIdentifier(
                "stuck_out_tongue_closed_eyes", "drawable", "com.handmark.emoji")); // stuck_out_tongue_closed_eyes
        u2i.put(Character.toCodePoint('\uD83D', '\uDE1E'), context.getResources().getIdentifier(
                "disappointed", "drawable", "com.handmark.emoji")); // disappointed
        u2i.put(Character.toCodePoint('\uD83D', '\uDE20'),
                context.getResources().getIdentifier("angry", "drawable", "com.handmark.emoji")); // angry
        u2i.put(Character.toCodePoint('\uD83D', '\uDE21'),
                context.getResources().getIdentifier("rage", "drawable", "com.handmark.emoji")); // rage
        u2i.put(Character.toCodePoint('\uD83D', '\uDE22'),
                context.getResources().getIdentifier("cry", "drawable", "com.handmark.emoji")); // cry
        u2i.put(Character.toCodePoint('\uD83D', '\uDE23'),
                context.getResources().getIdentifier("persevere", "drawable", "com.handmark.emoji")); // persevere
        u2i.put(Character.toCodePoint('\uD83D', '\uDE25'),
                context.getResources().getIdentifier("relieved", "drawable", "com.handmark.emoji")); // relieved
        u2i.put(Character.toCodePoint('\uD83D', '\uDE28'),
                context.getResources().getIdentifier("fearful", "drawable", "com.handmark.emoji")); // fearful
        // The low 0xDE29 gives 0x1F629, so this key is separate from 0x1F614, which also uses the
        // "pensive" name. 0x1F629 is put again further down under "weary", which replaces this id.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE29'),
                context.getResources().getIdentifier("pensive", "drawable", "com.handmark.emoji")); // pensive
        u2i.put(Character.toCodePoint('\uD83D', '\uDE2A'),
                context.getResources().getIdentifier("sleepy", "drawable", "com.handmark.emoji")); // sleepy
        u2i.put(Character.toCodePoint('\uD83D', '\uDE2D'),
                context.getResources().getIdentifier("sob", "drawable", "com.handmark.emoji")); // sob
        u2i.put(Character.toCodePoint('\uD83D', '\uDE30'),
                context.getResources().getIdentifier("cold_sweat", "drawable", "com.handmark.emoji")); // cold_sweat
        u2i.put(Character.toCodePoint('\uD83D', '\uDE31'),
                context.getResources().getIdentifier("scream", "drawable", "com.handmark.emoji")); // scream
        u2i.put(Character.toCodePoint('\uD83D', '\uDE32'),
                context.getResources().getIdentifier("astonished", "drawable", "com.handmark.emoji")); // astonished
        u2i.put(Character.toCodePoint('\uD83D', '\uDE33'),
                context.getResources().getIdentifier("flushed", "drawable", "com.handmark.emoji")); // flushed
        u2i.put(Character.toCodePoint('\uD83D', '\uDE37'),
                context.getResources().getIdentifier("mask", "drawable", "com.handmark.emoji")); // mask
        u2i.put(Character.toCodePoint('\uD83D', '\uDE45'),
                context.getResources().getIdentifier("no_good", "drawable", "com.handmark.emoji")); // no_good
        u2i.put(Character.toCodePoint('\uD83D', '\uDE46'),
                context.getResources().getIdentifier("ok_woman", "drawable", "com.handmark.emoji")); // ok_woman
        u2i.put(Character.toCodePoint('\uD83D', '\uDE47'),
                context.getResources().getIdentifier("bow", "drawable", "com.handmark.emoji")); // bow
        u2i.put(Character.toCodePoint('\uD83D', '\uDE4C'),
                context.getResources().getIdentifier("raised_hands", "drawable", "com.handmark.emoji")); // raised_hands
        u2i.put(Character.toCodePoint('\uD83D', '\uDE4F'),
                context.getResources().getIdentifier("pray", "drawable", "com.handmark.emoji")); // pray
        // 0x1F680 is 128640, reached from 0xE10D.
        u2i.put(Character.toCodePoint('\uD83D', '\uDE80'),
                context.getResources().getIdentifier("rocket", "drawable", "com.handmark.emoji")); // rocket
        // 0x1F68B and 0x1F685 are literals. 0x1F685 is 128645 (128000 plus 645), the value of
        // 0xE01F.
        u2i.put(0x1F68B, context.getResources().getIdentifier("train", "drawable", "com.handmark.emoji")); // train
        u2i.put(0x1F685, context.getResources().getIdentifier("bullettrain_side", "drawable",
                "com.handmark.emoji")); // bullettrain_side
        u2i.put(Character.toCodePoint('\uD83D', '\uDE89'),
                context.getResources().getIdentifier("station", "drawable", "com.handmark.emoji")); // station
        u2i.put(Character.toCodePoint('\uD83D', '\uDE8C'),
                context.getResources().getIdentifier("bus", "drawable", "com.handmark.emoji")); // bus
        u2i.put(Character.toCodePoint('\uD83D', '\uDE8F'),
                context.getResources().getIdentifier("busstop", "drawable", "com.handmark.emoji")); // busstop
        u2i.put(Character.toCodePoint('\uD83D', '\uDE91'),
                context.getResources().getIdentifier("ambulance", "drawable", "com.handmark.emoji")); // ambulance
        u2i.put(Character.toCodePoint('\uD83D', '\uDE92'),
                context.getResources().getIdentifier("fire_engine", "drawable", "com.handmark.emoji")); // fire_engine
        u2i.put(Character.toCodePoint('\uD83D', '\uDE93'),
                context.getResources().getIdentifier("police_car", "drawable", "com.handmark.emoji")); // police_car
        u2i.put(Character.toCodePoint('\uD83D', '\uDE95'),
                context.getResources().getIdentifier("taxi", "drawable", "com.handmark.emoji")); // taxi
        u2i.put(Character.toCodePoint('\uD83D', '\uDE97'),
                context.getResources().getIdentifier("car", "drawable", "com.handmark.emoji")); // car
        u2i.put(Character.toCodePoint('\uD83D', '\uDE99'),
                context.getResources().getIdentifier("blue_car", "drawable", "com.handmark.emoji")); // blue_car
        u2i.put(Character.toCodePoint('\uD83D', '\uDE9A'),
                context.getResources().getIdentifier("truck", "drawable", "com.handmark.emoji")); // truck
        // 0x1F6A2 is 128674. softbank2integer first maps 0xE202 to 9875 and then replaces that
        // with this value.
        u2i.put(Character.toCodePoint('\uD83D', '\uDEA2'),
                context.getResources().getIdentifier("ship", "drawable", "com.handmark.emoji")); // ship
        u2i.put(Character.toCodePoint('\uD83D', '\uDEA4'),
                context.getResources().getIdentifier("speedboat", "drawable", "com.handmark.emoji")); // speedboat
        u2i.put(Character.toCodePoint('\uD83D', '\uDEA5'), context.getResources().getIdentifier(
                "traffic_light", "drawable", "com.handmark.emoji")); // traffic_light
        u2i.put(Character.toCodePoint('\uD83D', '\uDEA7'),
                context.getResources().getIdentifier("construction", "drawable", "com.handmark.emoji")); // construction
        u2i.put(Character.toCodePoint('\uD83D', '\uDEAC'),
                context.getResources().getIdentifier("smoking", "drawable", "com.handmark.emoji")); // smoking
        u2i.put(Character.toCodePoint('\uD83D', '\uDEAD'), context.getResources().getIdentifier(
                "no_smoking", "drawable", "com.handmark.emoji")); // no_smoking
        u2i.put(Character.toCodePoint('\uD83D', '\uDEB2'),
                context.getResources().getIdentifier("bike", "drawable", "com.handmark.emoji")); // bike
        u2i.put(Character.toCodePoint('\uD83D', '\uDEB6'),
                context.getResources().getIdentifier("walking", "drawable", "com.handmark.emoji")); // walking
        u2i.put(Character.toCodePoint('\uD83D', '\uDEB9'),
                context.getResources().getIdentifier("mens", "drawable", "com.handmark.emoji")); // mens
        u2i.put(Character.toCodePoint('\uD83D', '\uDEBA'),
                context.getResources().getIdentifier("womens", "drawable", "com.handmark.emoji")); // womens
        u2i.put(Character.toCodePoint('\uD83D', '\uDEBB'),
                context.getResources().getIdentifier("restroom", "drawable", "com.handmark.emoji")); // restroom
        u2i.put(Character.toCodePoint('\uD83D', '\uDEBC'), context.getResources().getIdentifier(
                "baby_symbol", "drawable", "com.handmark.emoji")); // baby_symbol
        u2i.put(Character.toCodePoint('\uD83D', '\uDEBD'),
                context.getResources().getIdentifier("toilet", "drawable", "com.handmark.emoji")); // toilet
        u2i.put(Character.toCodePoint('\uD83D', '\uDEBE'),
                context.getResources().getIdentifier("wc", "drawable", "com.handmark.emoji")); // wc
        u2i.put(Character.toCodePoint('\uD83D', '\uDEC0'),
                context.getResources().getIdentifier("bath", "drawable", "com.handmark.emoji")); // bath
        // These keys lie in the private-use range, not at standard emoji code points.
        // softbank2integer maps each of 0xE50B to 0xE514 to its own numeric value (0xE513 is
        // 58643), so a lookup passes through unchanged and then hits these u2i keys.
        u2i.put(0xE513, context.getResources().getIdentifier("cn", "drawable", "com.handmark.emoji")); // cn
        u2i.put(0xE50E, context.getResources().getIdentifier("de", "drawable", "com.handmark.emoji")); // de
        u2i.put(0xE511, context.getResources().getIdentifier("es", "drawable", "com.handmark.emoji")); // es
        u2i.put(0xE50D, context.getResources().getIdentifier("fr", "drawable", "com.handmark.emoji")); // fr
        u2i.put(0xE510, context.getResources().getIdentifier("gb", "drawable", "com.handmark.emoji")); // gb
        u2i.put(0xE50F, context.getResources().getIdentifier("it", "drawable", "com.handmark.emoji")); // it
        u2i.put(0xE50B, context.getResources().getIdentifier("jp", "drawable", "com.handmark.emoji")); // jp
        u2i.put(0xE514, context.getResources().getIdentifier("kr", "drawable", "com.handmark.emoji")); // kr
        u2i.put(0xE512, context.getResources().getIdentifier("ru", "drawable", "com.handmark.emoji")); // ru
        u2i.put(0xE50C, context.getResources().getIdentifier("us", "drawable", "com.handmark.emoji")); // us
        // 0xE210 and 0xE21C to 0xE225 are also private-use keys. No softbank2integer value equals
        // any of them, so they are found only when the private-use value itself is used as the u2i
        // key.
        u2i.put(0xE210, context.getResources().getIdentifier("hash", "drawable", "com.handmark.emoji")); // hash
        u2i.put(0xE21C, context.getResources().getIdentifier("one", "drawable", "com.handmark.emoji")); // one
        u2i.put(0xE21D, context.getResources().getIdentifier("two", "drawable", "com.handmark.emoji")); // two
        u2i.put(0xE21E, context.getResources().getIdentifier("three", "drawable", "com.handmark.emoji")); // three
        u2i.put(0xE21F, context.getResources().getIdentifier("four", "drawable", "com.handmark.emoji")); // four
        u2i.put(0xE220, context.getResources().getIdentifier("five", "drawable", "com.handmark.emoji")); // five
        u2i.put(0xE221, context.getResources().getIdentifier("six", "drawable", "com.handmark.emoji")); // six
        u2i.put(0xE222, context.getResources().getIdentifier("seven", "drawable", "com.handmark.emoji")); // seven
        u2i.put(0xE223, context.getResources().getIdentifier("eight", "drawable", "com.handmark.emoji")); // eight
        u2i.put(0xE224, context.getResources().getIdentifier("nine", "drawable", "com.handmark.emoji")); // nine
        u2i.put(0xE225, context.getResources().getIdentifier("zero", "drawable", "com.handmark.emoji")); // zero
        // 0xE50A is 58634, and softbank2integer maps 0xE50A to that same number at its very end.
        u2i.put(0xE50A,
                context.getResources().getIdentifier("one_zero_nine", "drawable", "com.handmark.emoji")); // one_zero_nine
        // 0x1F44E was set earlier under "thumbsdown". This put replaces it, so "minus1" is the
        // drawable u2i keeps for the key.
        u2i.put(0x1F44E, context.getResources().getIdentifier("minus1", "drawable", "com.handmark.emoji")); // minus1
        u2i.put(0x1F4AF, context.getResources().getIdentifier("one_hundred", "drawable", "com.handmark.emoji")); // one_hundred
        u2i.put(0x1F522, context.getResources().getIdentifier("one_two_three_four", "drawable",
                "com.handmark.emoji")); // one_two_three_four
        u2i.put(0x1F524, context.getResources().getIdentifier("abc", "drawable", "com.handmark.emoji")); // abc
        u2i.put(0x1F521, context.getResources().getIdentifier("abcd", "drawable", "com.handmark.emoji")); // abcd
        u2i.put(0x1F251, context.getResources().getIdentifier("accept", "drawable", "com.handmark.emoji")); // accept
        u2i.put(0x1F6A1, context.getResources().getIdentifier("aerial_tramway", "drawable",
                "com.handmark.emoji")); // aerial_tramway
        // 0x23F0 is 9200, the final value for 0xE02D after that char's first value, 128345, is
        // replaced.
        u2i.put(0x23F0,
                context.getResources().getIdentifier("alarm_clock", "drawable", "com.handmark.emoji")); // alarm_clock
        // 0x2693 is 9875 (9728 plus 147). 0xE202 points here first and is then moved to 128674.
        u2i.put(0x2693, context.getResources().getIdentifier("anchor", "drawable", "com.handmark.emoji")); // anchor
        u2i.put(0x1F627, context.getResources().getIdentifier("anguished", "drawable", "com.handmark.emoji")); // anguished
        u2i.put(0x1F41C, context.getResources().getIdentifier("ant", "drawable", "com.handmark.emoji")); // ant
        u2i.put(0x23EC, context.getResources().getIdentifier("arrow_double_down", "drawable",
                "com.handmark.emoji")); // arrow_double_down
        u2i.put(0x23EB,
                context.getResources().getIdentifier("arrow_double_up", "drawable", "com.handmark.emoji")); // arrow_double_up
        u2i.put(0x1F53D, context.getResources().getIdentifier("arrow_down_small", "drawable",
                "com.handmark.emoji")); // arrow_down_small
        u2i.put(0x2935, context.getResources().getIdentifier("arrow_heading_down", "drawable",
                "com.handmark.emoji")); // arrow_heading_down
        u2i.put(0x2934,
                context.getResources().getIdentifier("arrow_heading_up", "drawable", "com.handmark.emoji")); // arrow_heading_up
        u2i.put(0x21AA, context.getResources().getIdentifier("arrow_right_hook", "drawable",
                "com.handmark.emoji")); // arrow_right_hook
        u2i.put(0x2195,
                context.getResources().getIdentifier("arrow_up_down", "drawable", "com.handmark.emoji")); // arrow_up_down
        u2i.put(0x1F53C, context.getResources().getIdentifier("arrow_up_small", "drawable",
                "com.handmark.emoji")); // arrow_up_small
        u2i.put(0x1F503, context.getResources().getIdentifier("arrows_clockwise", "drawable",
                "com.handmark.emoji")); // arrows_clockwise
        u2i.put(0x1F504, context.getResources().getIdentifier("arrows_counterclockwise", "drawable",
                "com.handmark.emoji")); // arrows_counterclockwise
        u2i.put(0x1F69B, context.getResources().getIdentifier("articulated_lorry", "drawable",
                "com.handmark.emoji")); // articulated_lorry
        u2i.put(0x1F37C, context.getResources().getIdentifier("baby_bottle", "drawable",
                "com.handmark.emoji")); // baby_bottle
        u2i.put(0x1F6C4, context.getResources().getIdentifier("baggage_claim", "drawable",
                "com.handmark.emoji")); // baggage_claim
        u2i.put(0x2611, context.getResources().getIdentifier("ballot_box_with_check", "drawable",
                "com.handmark.emoji")); // ballot_box_with_check
        u2i.put(0x1F34C, context.getResources().getIdentifier("banana", "drawable", "com.handmark.emoji")); // banana
        u2i.put(0x203C, context.getResources().getIdentifier("bangbang", "drawable", "com.handmark.emoji")); // bangbang
        u2i.put(0x1F4CA, context.getResources().getIdentifier("bar_chart", "drawable", "com.handmark.emoji")); // bar_chart
        u2i.put(0x1F6C1, context.getResources().getIdentifier("bathtub", "drawable", "com.handmark.emoji")); // bathtub
        u2i.put(0x1F50B, context.getResources().getIdentifier("battery", "drawable", "com.handmark.emoji")); // battery
        u2i.put(0x1F41E, context.getResources().getIdentifier("beetle", "drawable", "com.handmark.emoji")); // beetle
        u2i.put(0x1F6B4,
                context.getResources().getIdentifier("bicyclist", "drawable", "com.handmark.emoji")); // bicyclist
        u2i.put(0x26AB,
                context.getResources().getIdentifier("black_circle", "drawable", "com.handmark.emoji")); // black_circle
        u2i.put(0x1F0CF,
                context.getResources().getIdentifier("black_joker", "drawable", "com.handmark.emoji")); // black_joker
        u2i.put(0x2712,
                context.getResources().getIdentifier("black_nib", "drawable", "com.handmark.emoji")); // black_nib
        u2i.put(0x2B1B,
                context.getResources().getIdentifier("black_square", "drawable", "com.handmark.emoji")); // black_square
        // 0x1F532 was set earlier under "emoji_d83ddd32". This put replaces that id.
        u2i.put(0x1F532, context.getResources().getIdentifier("black_square_button", "drawable",
                "com.handmark.emoji")); // black_square_button
        u2i.put(0x1F33C, context.getResources().getIdentifier("blossom", "drawable", "com.handmark.emoji")); // blossom
        u2i.put(0x1F421,
                context.getResources().getIdentifier("blowfish", "drawable", "com.handmark.emoji")); // blowfish
        u2i.put(0x1F4D8,
                context.getResources().getIdentifier("blue_book", "drawable", "com.handmark.emoji")); // blue_book
        // 0x26F5 was first set to the "sailboat" id. This put replaces it, so "boat" is what u2i
        // returns.
        u2i.put(0x26F5, context.getResources().getIdentifier("boat", "drawable", "com.handmark.emoji")); // boat
        u2i.put(0x1F516, context.getResources().getIdentifier("bookmark", "drawable", "com.handmark.emoji")); // bookmark
        u2i.put(0x1F4D1, context.getResources().getIdentifier("bookmark_tabs", "drawable",
                "com.handmark.emoji")); // bookmark_tabs
        u2i.put(0x1F4DA, context.getResources().getIdentifier("books", "drawable", "com.handmark.emoji")); // books
        u2i.put(0x1F3B3,
                context.getResources().getIdentifier("bowling", "drawable", "com.handmark.emoji")); // bowling
        u2i.put(0x1F470, context.getResources().getIdentifier("bride_with_veil", "drawable",
                "com.handmark.emoji")); // bride_with_veil
        u2i.put(0x1F309, context.getResources().getIdentifier("bridge_at_night", "drawable",
                "com.handmark.emoji")); // bridge_at_night
        u2i.put(0x1F686,
                context.getResources().getIdentifier("bullettrain_front", "drawable", "com.handmark.emoji")); // bullettrain_front
        u2i.put(0x1F464,
                context.getResources().getIdentifier("bust_in_silhouette", "drawable", "com.handmark.emoji")); // bust_in_silhouette
        u2i.put(0x1F465, context.getResources().getIdentifier("busts_in_silhouette", "drawable",
                "com.handmark.emoji")); // busts_in_silhouette
        u2i.put(0x1F4C6, context.getResources().getIdentifier("calendar", "drawable", "com.handmark.emoji")); // calendar
        u2i.put(0x1F36C,
                context.getResources().getIdentifier("candy", "drawable", "com.handmark.emoji")); // candy
        u2i.put(0x1F520, context.getResources().getIdentifier("capital_abcd", "drawable",
                "com.handmark.emoji")); // capital_abcd
        u2i.put(0x1F4C7,
                context.getResources().getIdentifier("card_index", "drawable", "com.handmark.emoji")); // card_index
        u2i.put(0x1F3A0, context.getResources().getIdentifier("carousel_horse", "drawable",
                "com.handmark.emoji")); // carousel_horse
        u2i.put(0x1F408, context.getResources().getIdentifier("cat2", "drawable", "com.handmark.emoji")); // cat2
        u2i.put(0x1F4C9,
                context.getResources().getIdentifier("chart_with_downwards_trend", "drawable", "com.handmark.emoji")); // chart_with_downwards_trend
        u2i.put(0x1F4C8,
                context.getResources().getIdentifier("chart_with_upwards_trend", "drawable", "com.handmark.emoji")); // chart_with_upwards_trend
        u2i.put(0x1F352,
                context.getResources().getIdentifier("cherries", "drawable", "com.handmark.emoji")); // cherries
        u2i.put(0x1F330, context.getResources().getIdentifier("chestnut", "drawable", "com.handmark.emoji")); // chestnut
        u2i.put(0x1F6B8, context.getResources().getIdentifier("children_crossing", "drawable",
                "com.handmark.emoji")); // children_crossing
        u2i.put(0x1F36B, context.getResources().getIdentifier("chocolate_bar", "drawable",
                "com.handmark.emoji")); // chocolate_bar
        u2i.put(0x1F3AA,
                context.getResources().getIdentifier("circus_tent", "drawable", "com.handmark.emoji")); // circus_tent
        u2i.put(0x1F191, context.getResources().getIdentifier("cl", "drawable", "com.handmark.emoji")); // cl
        u2i.put(0x1F4CB,
                context.getResources().getIdentifier("clipboard", "drawable", "com.handmark.emoji")); // clipboard
        u2i.put(0x1F565, context.getResources().getIdentifier("clock1030", "drawable",
                "com.handmark.emoji")); // clock1030
        u2i.put(0x1F566, context.getResources().getIdentifier("clock1130", "drawable",
                "com.handmark.emoji")); // clock1130
        u2i.put(0x1F567, context.getResources().getIdentifier("clock1230", "drawable",
                "com.handmark.emoji")); // clock1230
        u2i.put(0x1F55C,
                context.getResources().getIdentifier("clock130", "drawable", "com.handmark.emoji")); // clock130
        u2i.put(0x1F55D,
                context.getResources().getIdentifier("clock230", "drawable", "com.handmark.emoji")); // clock230
        u2i.put(0x1F55E,
                context.getResources().getIdentifier("clock330", "drawable", "com.handmark.emoji")); // clock330
        u2i.put(0x1F55F,
                context.getResources().getIdentifier("clock430", "drawable", "com.handmark.emoji")); // clock430
        u2i.put(0x1F560,
                context.getResources().getIdentifier("clock530", "drawable", "com.handmark.emoji")); // clock530
        u2i.put(0x1F561,
                context.getResources().getIdentifier("clock630", "drawable", "com.handmark.emoji")); // clock630
        u2i.put(0x1F562,
                context.getResources().getIdentifier("clock730", "drawable", "com.handmark.emoji")); // clock730
        u2i.put(0x1F563,
                context.getResources().getIdentifier("clock830", "drawable", "com.handmark.emoji")); // clock830
        u2i.put(0x1F564,
                context.getResources().getIdentifier("clock930", "drawable", "com.handmark.emoji")); // clock930
        u2i.put(0x1F4D5,
                context.getResources().getIdentifier("closed_book", "drawable", "com.handmark.emoji")); // closed_book
        u2i.put(0x1F510, context.getResources().getIdentifier("closed_lock_with_key", "drawable",
                "com.handmark.emoji")); // closed_lock_with_key
        u2i.put(0x1F4A5,
                context.getResources().getIdentifier("collision", "drawable", "com.handmark.emoji")); // collision
        u2i.put(0x1F38A,
                context.getResources().getIdentifier("confetti_ball", "drawable", "com.handmark.emoji")); // confetti_ball
        u2i.put(0x1F615,
                context.getResources().getIdentifier("confused", "drawable", "com.handmark.emoji")); // confused
        u2i.put(0x1F36A,
                context.getResources().getIdentifier("cookie", "drawable", "com.handmark.emoji")); // cookie
        u2i.put(0x1F33D, context.getResources().getIdentifier("corn", "drawable", "com.handmark.emoji")); // corn
        u2i.put(0x1F404, context.getResources().getIdentifier("cow2", "drawable", "com.handmark.emoji")); // cow2
        u2i.put(0x1F4B3, context.getResources().getIdentifier("credit_card", "drawable",
                "com.handmark.emoji")); // credit_card
        u2i.put(0x1F40A,
                context.getResources().getIdentifier("crocodile", "drawable", "com.handmark.emoji")); // crocodile
        // 0x1F63F is 128575, the final value of 0xE413 after its first value, 128546, is replaced.
        u2i.put(0x1F63F, context.getResources().getIdentifier("crying_cat_face", "drawable",
                "com.handmark.emoji")); // crying_cat_face
        // 0x1F52E is 128302. 0xE23E maps here first and is then replaced with 128303.
        u2i.put(0x1F52E, context.getResources().getIdentifier("crystal_ball", "drawable",
                "com.handmark.emoji")); // crystal_ball
        u2i.put(0x27B0, context.getResources().getIdentifier("curly_loop", "drawable", "com.handmark.emoji")); // curly_loop
        u2i.put(0x1F36E, context.getResources().getIdentifier("custard", "drawable", "com.handmark.emoji")); // custard
        u2i.put(0x1F6C3,
                context.getResources().getIdentifier("customs", "drawable", "com.handmark.emoji")); // customs
        u2i.put(0x1F4C5, context.getResources().getIdentifier("date", "drawable", "com.handmark.emoji")); // date
        u2i.put(0x1F333, context.getResources().getIdentifier("deciduous_tree", "drawable",
                "com.handmark.emoji")); // deciduous_tree
        u2i.put(0x1F4A0, context.getResources().getIdentifier("diamond_shape_with_a_dot_inside",
                "drawable", "com.handmark.emoji")); // diamond_shape_with_a_dot_inside
        // 0x1F4AB first held the "confounded" id. This put replaces it with "dizzy".
        u2i.put(0x1F4AB,
                context.getResources().getIdentifier("dizzy", "drawable", "com.handmark.emoji")); // dizzy
        u2i.put(0x1F635,
                context.getResources().getIdentifier("dizzy_face", "drawable", "com.handmark.emoji")); // dizzy_face
        u2i.put(0x1F6AF,
                context.getResources().getIdentifier("do_not_litter", "drawable", "com.handmark.emoji")); // do_not_litter
        u2i.put(0x1F415, context.getResources().getIdentifier("dog2", "drawable", "com.handmark.emoji")); // dog2
        u2i.put(0x1F4B5,
                context.getResources().getIdentifier("dollar", "drawable", "com.handmark.emoji")); // dollar
        u2i.put(0x1F6AA, context.getResources().getIdentifier("door", "drawable", "com.handmark.emoji")); // door
        u2i.put(0x1F369,
                context.getResources().getIdentifier("doughnut", "drawable", "com.handmark.emoji")); // doughnut
        u2i.put(0x1F409,
                context.getResources().getIdentifier("dragon", "drawable", "com.handmark.emoji")); // dragon
        u2i.put(0x1F432, context.getResources().getIdentifier("dragon_face", "drawable",
                "com.handmark.emoji")); // dragon_face
        u2i.put(0x1F42A, context.getResources().getIdentifier("dromedary_camel", "drawable",
                "com.handmark.emoji")); // dromedary_camel
        u2i.put(0x1F4A7,
                context.getResources().getIdentifier("droplet", "drawable", "com.handmark.emoji")); // droplet
        u2i.put(0x1F30D, context.getResources().getIdentifier("earth_africa", "drawable",
                "com.handmark.emoji")); // earth_africa
        u2i.put(0x1F30E, context.getResources().getIdentifier("earth_americas", "drawable",
                "com.handmark.emoji")); // earth_americas
        u2i.put(0x1F30F,
                context.getResources().getIdentifier("earth_asia", "drawable", "com.handmark.emoji")); // earth_asia
        u2i.put(0x1F50C, context.getResources().getIdentifier("electric_plug", "drawable",
                "com.handmark.emoji")); // electric_plug
        u2i.put(0x1F51A, context.getResources().getIdentifier("end", "drawable", "com.handmark.emoji")); // end
        u2i.put(0x2709, context.getResources().getIdentifier("envelope", "drawable", "com.handmark.emoji")); // envelope
        u2i.put(0x1F4B6, context.getResources().getIdentifier("euro", "drawable", "com.handmark.emoji")); // euro
        u2i.put(0x1F3E4, context.getResources().getIdentifier("european_post_office", "drawable",
                "com.handmark.emoji")); // european_post_office
        u2i.put(0x1F332, context.getResources().getIdentifier("evergreen_tree", "drawable",
                "com.handmark.emoji")); // evergreen_tree
        u2i.put(0x1F611, context.getResources().getIdentifier("expressionless", "drawable",
                "com.handmark.emoji")); // expressionless
        u2i.put(0x1F453,
                context.getResources().getIdentifier("eyeglasses", "drawable", "com.handmark.emoji")); // eyeglasses
        u2i.put(0x1F46A, context.getResources().getIdentifier("family", "drawable", "com.handmark.emoji")); // family
        u2i.put(0x1F4C1,
                context.getResources().getIdentifier("file_folder", "drawable", "com.handmark.emoji")); // file_folder
        u2i.put(0x1F313, context.getResources().getIdentifier("first_quarter_moon", "drawable",
                "com.handmark.emoji")); // first_quarter_moon
        u2i.put(0x1F31B, context.getResources().getIdentifier("first_quarter_moon_with_face", "drawable",
                "com.handmark.emoji")); // first_quarter_moon_with_face
        u2i.put(0x1F365,
                context.getResources().getIdentifier("fish_cake", "drawable", "com.handmark.emoji")); // fish_cake
        u2i.put(0x1F3A3, context.getResources().getIdentifier("fishing_pole_and_fish", "drawable",
                "com.handmark.emoji")); // fishing_pole_and_fish
        u2i.put(0x1F526,
                context.getResources().getIdentifier("flashlight", "drawable", "com.handmark.emoji")); // flashlight
        u2i.put(0x1F4BE, context.getResources().getIdentifier("floppy_disk", "drawable",
                "com.handmark.emoji")); // floppy_disk
        u2i.put(0x1F3B4, context.getResources().getIdentifier("flower_playing_cards", "drawable",
                "com.handmark.emoji")); // flower_playing_cards
        u2i.put(0x1F301, context.getResources().getIdentifier("foggy", "drawable", "com.handmark.emoji")); // foggy
        u2i.put(0x1F193, context.getResources().getIdentifier("free", "drawable", "com.handmark.emoji")); // free
        u2i.put(0x1F364,
                context.getResources().getIdentifier("fried_shrimp", "drawable", "com.handmark.emoji")); // fried_shrimp
        u2i.put(0x1F626,
                context.getResources().getIdentifier("frowning", "drawable", "com.handmark.emoji")); // frowning
        u2i.put(0x1F315, context.getResources().getIdentifier("full_moon", "drawable", "com.handmark.emoji")); // full_moon
        u2i.put(0x1F31D, context.getResources().getIdentifier("full_moon_with_face", "drawable",
                "com.handmark.emoji")); // full_moon_with_face
        u2i.put(0x1F3B2,
                context.getResources().getIdentifier("game_die", "drawable", "com.handmark.emoji")); // game_die
        u2i.put(0x1F310, context.getResources().getIdentifier("globe_with_meridians", "drawable",
                "com.handmark.emoji")); // globe_with_meridians
        u2i.put(0x1F410, context.getResources().getIdentifier("goat", "drawable", "com.handmark.emoji")); // goat
        // 0x26F3 was first set under "emoji_26f3". This put replaces that id, and 0xE014 (9971)
        // leads here.
        u2i.put(0x26F3, context.getResources().getIdentifier("golf", "drawable", "com.handmark.emoji")); // golf
        u2i.put(0x1F347, context.getResources().getIdentifier("grapes", "drawable", "com.handmark.emoji")); // grapes
        u2i.put(0x1F34F,
                context.getResources().getIdentifier("green_apple", "drawable", "com.handmark.emoji")); // green_apple
        u2i.put(0x1F4D7,
                context.getResources().getIdentifier("green_book", "drawable", "com.handmark.emoji")); // green_book
        u2i.put(0x2755,
                context.getResources().getIdentifier("grey_exclamation", "drawable", "com.handmark.emoji")); // grey_exclamation
        u2i.put(0x2754,
                context.getResources().getIdentifier("grey_question", "drawable", "com.handmark.emoji")); // grey_question
        u2i.put(0x1F62C,
                context.getResources().getIdentifier("grimacing", "drawable", "com.handmark.emoji")); // grimacing
        u2i.put(0x1F600,
                context.getResources().getIdentifier("grinning", "drawable", "com.handmark.emoji")); // grinning
        u2i.put(0x1F425, context.getResources().getIdentifier("hatched_chick", "drawable",
                "com.handmark.emoji")); // hatched_chick
        u2i.put(0x1F423, context.getResources().getIdentifier("hatching_chick", "drawable",
                "com.handmark.emoji")); // hatching_chick
        u2i.put(0x1F649,
                context.getResources().getIdentifier("hear_no_evil", "drawable", "com.handmark.emoji")); // hear_no_evil
        // 0x1F63B is 128571, the final value of 0xE106. That char's first value, 128525 (0x1F60D),
        // is replaced.
        u2i.put(0x1F63B, context.getResources().getIdentifier("heart_eyes_cat", "drawable",
                "com.handmark.emoji")); // heart_eyes_cat
        u2i.put(0x1F493,
                context.getResources().getIdentifier("heartbeat", "drawable", "com.handmark.emoji")); // heartbeat
        // 0x1F497 first held the "emoji_d83ddc97" id. This put replaces it.
        u2i.put(0x1F497,
                context.getResources().getIdentifier("heartpulse", "drawable", "com.handmark.emoji")); // heartpulse
        u2i.put(0x2714,
                context.getResources().getIdentifier("heavy_check_mark", "drawable", "com.handmark.emoji")); // heavy_check_mark
        u2i.put(0x2797, context.getResources().getIdentifier("heavy_division_sign", "drawable",
                "com.handmark.emoji")); // heavy_division_sign
        u2i.put(0x1F4B2, context.getResources().getIdentifier("heavy_dollar_sign", "drawable",
                "com.handmark.emoji")); // heavy_dollar_sign
        // 0x2757 first held the "exclamation" id. This put replaces it, so 0xE021 (10071) resolves
        // to this drawable.
        u2i.put(0x2757, context.getResources().getIdentifier("heavy_exclamation_mark", "drawable",
                "com.handmark.emoji")); // heavy_exclamation_mark
        u2i.put(0x2796, context.getResources().getIdentifier("heavy_minus_sign", "drawable",
                "com.handmark.emoji")); // heavy_minus_sign
        u2i.put(0x2716, context.getResources().getIdentifier("heavy_multiplication_x", "drawable",
                "com.handmark.emoji")); // heavy_multiplication_x
        u2i.put(0x2795,
                context.getResources().getIdentifier("heavy_plus_sign", "drawable", "com.handmark.emoji")); // heavy_plus_sign
        u2i.put(0x1F681,
                context.getResources().getIdentifier("helicopter", "drawable", "com.handmark.emoji")); // helicopter
        u2i.put(0x1F33F, context.getResources().getIdentifier("herb", "drawable", "com.handmark.emoji")); // herb
        u2i.put(0x1F506, context.getResources().getIdentifier("high_brightness", "drawable",
                "com.handmark.emoji")); // high_brightness
        u2i.put(0x1F52A, context.getResources().getIdentifier("hocho", "drawable", "com.handmark.emoji")); // hocho
        u2i.put(0x1F36F,
                context.getResources().getIdentifier("honey_pot", "drawable", "com.handmark.emoji")); // honey_pot
        u2i.put(0x1F41D,
                context.getResources().getIdentifier("honeybee", "drawable", "com.handmark.emoji")); // honeybee
        u2i.put(0x1F3C7,
                context.getResources().getIdentifier("horse_racing", "drawable", "com.handmark.emoji")); // horse_racing
        u2i.put(0x231B,
                context.getResources().getIdentifier("hourglass", "drawable", "com.handmark.emoji")); // hourglass
        u2i.put(0x23F3, context.getResources().getIdentifier("hourglass_flowing_sand", "drawable",
                "com.handmark.emoji")); // hourglass_flowing_sand
        u2i.put(0x1F3E1, context.getResources().getIdentifier("house_with_garden", "drawable",
                "com.handmark.emoji")); // house_with_garden
        u2i.put(0x1F62F,
                context.getResources().getIdentifier("hushed", "drawable", "com.handmark.emoji")); // hushed
        u2i.put(0x1F368,
                context.getResources().getIdentifier("ice_cream", "drawable", "com.handmark.emoji")); // ice_cream
        // 0x1F250 was first built from the pair D83C/DE50 under "emoji_d83cde50". This literal is
        // the same key and replaces that id.
        u2i.put(0x1F250, context.getResources().getIdentifier("ideograph_advantage", "drawable",
                "com.handmark.emoji")); // ideograph_advantage
        u2i.put(0x1F4E5,
                context.getResources().getIdentifier("inbox_tray", "drawable", "com.handmark.emoji")); // inbox_tray
        u2i.put(0x1F4E8, context.getResources().getIdentifier("incoming_envelope", "drawable",
                "com.handmark.emoji")); // incoming_envelope
        u2i.put(0x2139, context.getResources().getIdentifier("information_source", "drawable",
                "com.handmark.emoji")); // information_source
        u2i.put(0x1F607,
                context.getResources().getIdentifier("innocent", "drawable", "com.handmark.emoji")); // innocent
        u2i.put(0x2049,
                context.getResources().getIdentifier("interrobang", "drawable", "com.handmark.emoji")); // interrobang
        // 0x1F3EE is 127982. 0xE30B targets this key first and is then moved to 127862.
        u2i.put(0x1F3EE, context.getResources().getIdentifier("izakaya_lantern", "drawable",
                "com.handmark.emoji")); // izakaya_lantern
        u2i.put(0x1F5FE,
                context.getResources().getIdentifier("japan", "drawable", "com.handmark.emoji")); // japan
        u2i.put(0x1F47A, context.getResources().getIdentifier("japanese_goblin", "drawable",
                "com.handmark.emoji")); // japanese_goblin
        u2i.put(0x1F479, context.getResources().getIdentifier("japanese_ogre", "drawable",
                "com.handmark.emoji")); // japanese_ogre
        u2i.put(0x1F456,
                context.getResources().getIdentifier("jeans", "drawable", "com.handmark.emoji")); // jeans
        // 0x1F639 is 128569, where 0xE412 ends up after its first value, 128514.
        u2i.put(0x1F639,
                context.getResources().getIdentifier("joy_cat", "drawable", "com.handmark.emoji")); // joy_cat
        u2i.put(0x1F51F,
                context.getResources().getIdentifier("keycap_ten", "drawable", "com.handmark.emoji")); // keycap_ten
        // 0x1F48B first held the "emoji_d83ddc8b" id. This put replaces it, and 0xE003 (128139)
        // reaches this drawable.
        u2i.put(0x1F48B,
                context.getResources().getIdentifier("kiss", "drawable", "com.handmark.emoji")); // kiss
        u2i.put(0x1F617,
                context.getResources().getIdentifier("kissing", "drawable", "com.handmark.emoji")); // kissing
        u2i.put(0x1F63D,
                context.getResources().getIdentifier("kissing_cat", "drawable", "com.handmark.emoji")); // kissing_cat
        u2i.put(0x1F619, context.getResources().getIdentifier("kissing_smiling_eyes", "drawable",
                "com.handmark.emoji")); // kissing_smiling_eyes
        u2i.put(0x1F535, context.getResources().getIdentifier("large_blue_circle", "drawable",
                "com.handmark.emoji")); // large_blue_circle
        u2i.put(0x1F537, context.getResources().getIdentifier("large_blue_diamond", "drawable",
                "com.handmark.emoji")); // large_blue_diamond
        u2i.put(0x1F536, context.getResources().getIdentifier("large_orange_diamond", "drawable",
                "com.handmark.emoji")); // large_orange_diamond
        u2i.put(0x1F317, context.getResources().getIdentifier("last_quarter_moon", "drawable",
                "com.handmark.emoji")); // last_quarter_moon
        u2i.put(0x1F31C, context.getResources().getIdentifier("last_quarter_moon_with_face", "drawable",
                "com.handmark.emoji")); // last_quarter_moon_with_face
        u2i.put(0x1F606,
                context.getResources().getIdentifier("laughing", "drawable", "com.handmark.emoji")); // laughing
        u2i.put(0x1F4D2, context.getResources().getIdentifier("ledger", "drawable",
                "com.handmark.emoji")); // ledger
        u2i.put(0x1F6C5, context.getResources().getIdentifier("left_luggage", "drawable",
                "com.handmark.emoji")); // left_luggage
        u2i.put(0x2194,
                context.getResources().getIdentifier("left_right_arrow", "drawable", "com.handmark.emoji")); // left_right_arrow
        u2i.put(0x21A9, context.getResources().getIdentifier("leftwards_arrow_with_hook", "drawable",
                "com.handmark.emoji")); // leftwards_arrow_with_hook
        u2i.put(0x1F34B,
                context.getResources().getIdentifier("lemon", "drawable", "com.handmark.emoji")); // lemon
        u2i.put(0x1F406,
                context.getResources().getIdentifier("leopard", "drawable", "com.handmark.emoji")); // leopard
        u2i.put(0x1F688, context.getResources().getIdentifier("light_rail", "drawable",
                "com.handmark.emoji")); // light_rail
        u2i.put(0x1F517, context.getResources().getIdentifier("link", "drawable", "com.handmark.emoji")); // link
        u2i.put(0x1F50F, context.getResources().getIdentifier("lock_with_ink_pen", "drawable",
                "com.handmark.emoji")); // lock_with_ink_pen
        u2i.put(0x1F36D, context.getResources().getIdentifier("lollipop", "drawable",
                "com.handmark.emoji")); // lollipop
        u2i.put(0x1F48C, context.getResources().getIdentifier("love_letter", "drawable",
                "com.handmark.emoji")); // love_letter
        u2i.put(0x1F505, context.getResources().getIdentifier("low_brightness", "drawable",
                "com.handmark.emoji")); // low_brightness
        u2i.put(0x24C2, context.getResources().getIdentifier("m", "drawable", "com.handmark.emoji")); // m
        u2i.put(0x1F50E,
                context.getResources().getIdentifier("mag_right", "drawable", "com.handmark.emoji")); // mag_right
        u2i.put(0x1F4EC,
                context.getResources().getIdentifier("mailbox", "drawable", "com.handmark.emoji")); // mailbox
        // 0x1F4EA is 128234. 0xE101 maps here first and is then replaced with 128235 (0x1F4EB).
        u2i.put(0x1F4EA, context.getResources().getIdentifier("mailbox_closed", "drawable",
                "com.handmark.emoji")); // mailbox_closed
        u2i.put(0x1F4ED, context.getResources().getIdentifier("mailbox_with_no_mail", "drawable",
                "com.handmark.emoji")); // mailbox_with_no_mail
        u2i.put(0x1F356, context.getResources().getIdentifier("meat_on_bone", "drawable",
                "com.handmark.emoji")); // meat_on_bone
        u2i.put(0x1F348,
                context.getResources().getIdentifier("melon", "drawable", "com.handmark.emoji")); // melon
        u2i.put(0x1F52C,
                context.getResources().getIdentifier("microscope", "drawable", "com.handmark.emoji")); // microscope
        u2i.put(0x1F30C,
                context.getResources().getIdentifier("milky_way", "drawable", "com.handmark.emoji")); // milky_way
        u2i.put(0x1F690,
                context.getResources().getIdentifier("minibus", "drawable", "com.handmark.emoji")); // minibus
        u2i.put(0x1F4B8, context.getResources().getIdentifier("money_with_wings", "drawable",
                "com.handmark.emoji")); // money_with_wings
        u2i.put(0x1F69D,
                context.getResources().getIdentifier("monorail", "drawable", "com.handmark.emoji")); // monorail
        u2i.put(0x1F393, context.getResources().getIdentifier("mortar_board", "drawable",
                "com.handmark.emoji")); // mortar_board
        u2i.put(0x1F6B5, context.getResources().getIdentifier("mountain_bicyclist", "drawable",
                "com.handmark.emoji")); // mountain_bicyclist
        u2i.put(0x1F6A0, context.getResources().getIdentifier("mountain_cableway", "drawable",
                "com.handmark.emoji")); // mountain_cableway
        u2i.put(0x1F69E, context.getResources().getIdentifier("mountain_railway", "drawable",
                "com.handmark.emoji")); // mountain_railway
        u2i.put(0x1F401,
                context.getResources().getIdentifier("mouse2", "drawable", "com.handmark.emoji")); // mouse2
        u2i.put(0x1F5FF,
                context.getResources().getIdentifier("moyai", "drawable", "com.handmark.emoji")); // moyai
        u2i.put(0x1F344,
                context.getResources().getIdentifier("mushroom", "drawable", "com.handmark.emoji")); // mushroom
        u2i.put(0x1F3B9, context.getResources().getIdentifier("musical_keyboard", "drawable",
                "com.handmark.emoji")); // musical_keyboard
        u2i.put(0x1F3BC, context.getResources().getIdentifier("musical_score", "drawable",
                "com.handmark.emoji")); // musical_score
        u2i.put(0x1F507,
                context.getResources().getIdentifier("mute", "drawable", "com.handmark.emoji")); // mute
        u2i.put(0x1F4DB, context.getResources().getIdentifier("name_badge", "drawable",
                "com.handmark.emoji")); // name_badge
        // 0x274E is 10062, the final value of 0xE333 after its first value, 10060.
        u2i.put(0x274E, context.getResources().getIdentifier("negative_squared_cross_mark", "drawable",
                "com.handmark.emoji")); // negative_squared_cross_mark
        u2i.put(0x1F610, context.getResources().getIdentifier("neutral_face", "drawable",
                "com.handmark.emoji")); // neutral_face
        u2i.put(0x1F311, context.getResources().getIdentifier("new_moon", "drawable",
                "com.handmark.emoji")); // new_moon
        u2i.put(0x1F31A, context.getResources().getIdentifier("new_moon_with_face", "drawable",
                "com.handmark.emoji")); // new_moon_with_face
        u2i.put(0x1F4F0,
                context.getResources().getIdentifier("newspaper", "drawable", "com.handmark.emoji")); // newspaper
        u2i.put(0x1F196, context.getResources().getIdentifier("ng", "drawable", "com.handmark.emoji")); // ng
        u2i.put(0x1F515,
                context.getResources().getIdentifier("no_bell", "drawable", "com.handmark.emoji")); // no_bell
        u2i.put(0x1F6B3, context.getResources().getIdentifier("no_bicycles", "drawable",
                "com.handmark.emoji")); // no_bicycles
        u2i.put(0x26D4,
                context.getResources().getIdentifier("no_entry", "drawable", "com.handmark.emoji")); // no_entry
        u2i.put(0x1F6AB, context.getResources().getIdentifier("no_entry_sign", "drawable",
                "com.handmark.emoji")); // no_entry_sign
        u2i.put(0x1F4F5, context.getResources().getIdentifier("no_mobile_phones", "drawable",
                "com.handmark.emoji")); // no_mobile_phones
        u2i.put(0x1F636,
                context.getResources().getIdentifier("no_mouth", "drawable", "com.handmark.emoji")); // no_mouth
        u2i.put(0x1F6B7, context.getResources().getIdentifier("no_pedestrians", "drawable",
                "com.handmark.emoji")); // no_pedestrians
        u2i.put(0x1F6B1, context.getResources().getIdentifier("non_potable_water", "drawable",
                "com.handmark.emoji")); // non_potable_water
        u2i.put(0x1F4D3,
                context.getResources().getIdentifier("notebook", "drawable", "com.handmark.emoji")); // notebook
        u2i.put(0x1F4D4, context.getResources().getIdentifier("notebook_with_decorative_cover", "drawable",
                "com.handmark.emoji")); // notebook_with_decorative_cover
        u2i.put(0x1F529,
                context.getResources().getIdentifier("nut_and_bolt", "drawable", "com.handmark.emoji")); // nut_and_bolt
        u2i.put(0x1F51B, context.getResources().getIdentifier("on", "drawable", "com.handmark.emoji")); // on
        u2i.put(0x1F698, context.getResources().getIdentifier("oncoming_automobile", "drawable",
                "com.handmark.emoji")); // oncoming_automobile
        u2i.put(0x1F68D,
                context.getResources().getIdentifier("oncoming_bus", "drawable", "com.handmark.emoji")); // oncoming_bus
        u2i.put(0x1F694, context.getResources().getIdentifier("oncoming_police_car", "drawable",
                "com.handmark.emoji")); // oncoming_police_car
        u2i.put(0x1F696, context.getResources().getIdentifier("oncoming_taxi", "drawable",
                "com.handmark.emoji")); // oncoming_taxi
        u2i.put(0x1F4C2, context.getResources().getIdentifier("open_file_folder", "drawable",
                "com.handmark.emoji")); // open_file_folder
        u2i.put(0x1F62E,
                context.getResources().getIdentifier("open_mouth", "drawable", "com.handmark.emoji")); // open_mouth
        u2i.put(0x1F4D9, context.getResources().getIdentifier("orange_book", "drawable",
                "com.handmark.emoji")); // orange_book
        u2i.put(0x1F4E4,
                context.getResources().getIdentifier("outbox_tray", "drawable", "com.handmark.emoji")); // outbox_tray
        u2i.put(0x1F402, context.getResources().getIdentifier("ox", "drawable", "com.handmark.emoji")); // ox
        u2i.put(0x1F4C4, context.getResources().getIdentifier("page_facing_up", "drawable",
                "com.handmark.emoji")); // page_facing_up
        u2i.put(0x1F4C3, context.getResources().getIdentifier("page_with_curl", "drawable",
                "com.handmark.emoji")); // page_with_curl
        u2i.put(0x1F4DF,
                context.getResources().getIdentifier("pager", "drawable", "com.handmark.emoji")); // pager
        u2i.put(0x1F43C,
                context.getResources().getIdentifier("panda_face", "drawable", "com.handmark.emoji")); // panda_face
        u2i.put(0x1F4CE,
                context.getResources().getIdentifier("paperclip", "drawable", "com.handmark.emoji")); // paperclip
        u2i.put(0x26C5,
                context.getResources().getIdentifier("partly_sunny", "drawable", "com.handmark.emoji")); // partly_sunny
        u2i.put(0x1F6C2, context.getResources().getIdentifier("passport_control", "drawable",
                "com.handmark.emoji")); // passport_control
        u2i.put(0x1F43E, context.getResources().getIdentifier("paw_prints", "drawable",
                "com.handmark.emoji")); // paw_prints
        u2i.put(0x1F351,
                context.getResources().getIdentifier("peach", "drawable", "com.handmark.emoji")); // peach
        u2i.put(0x1F350, context.getResources().getIdentifier("pear", "drawable", "com.handmark.emoji")); // pear
        u2i.put(0x270F, context.getResources().getIdentifier("pencil2", "drawable", "com.handmark.emoji")); // pencil2
        u2i.put(0x1F3AD, context.getResources().getIdentifier("performing_arts", "drawable",
                "com.handmark.emoji")); // performing_arts
        u2i.put(0x1F64D,
                context.getResources().getIdentifier("person_frowning", "drawable", "com.handmark.emoji")); // person_frowning
        // 0x1F64E is 128590, the last of three values put for 0xE416 (128545, then 128574, then
        // this one).
        u2i.put(0x1F64E, context.getResources().getIdentifier("person_with_pouting_face", "drawable",
                "com.handmark.emoji")); // person_with_pouting_face
        // 0x260E first held the "telephone" id. This put replaces it, so 0xE009 (9742) resolves to
        // "phone".
        u2i.put(0x260E, context.getResources().getIdentifier("phone", "drawable", "com.handmark.emoji")); // phone
        u2i.put(0x1F416, context.getResources().getIdentifier("pig2", "drawable", "com.handmark.emoji")); // pig2
        u2i.put(0x1F43D,
                context.getResources().getIdentifier("pig_nose", "drawable", "com.handmark.emoji")); // pig_nose
        u2i.put(0x1F34D,
                context.getResources().getIdentifier("pineapple", "drawable", "com.handmark.emoji")); // pineapple
        u2i.put(0x1F355,
                context.getResources().getIdentifier("pizza", "drawable", "com.handmark.emoji")); // pizza
        // 0x1F44D first held the "thumbsup" id. This put replaces it.
        u2i.put(0x1F44D, context.getResources().getIdentifier("plus1", "drawable", "com.handmark.emoji")); // plus1
        u2i.put(0x1F429,
                context.getResources().getIdentifier("poodle", "drawable", "com.handmark.emoji")); // poodle
        u2i.put(0x1F4EF, context.getResources().getIdentifier("postal_horn", "drawable",
                "com.handmark.emoji")); // postal_horn
        u2i.put(0x1F6B0, context.getResources().getIdentifier("potable_water", "drawable",
                "com.handmark.emoji")); // potable_water
        u2i.put(0x1F45D,
                context.getResources().getIdentifier("pouch", "drawable", "com.handmark.emoji")); // pouch
        u2i.put(0x1F357,
                context.getResources().getIdentifier("poultry_leg", "drawable", "com.handmark.emoji")); // poultry_leg
        u2i.put(0x1F4B7, context.getResources().getIdentifier("pound", "drawable", "com.handmark.emoji")); // pound
        u2i.put(0x1F63E,
                context.getResources().getIdentifier("pouting_cat", "drawable", "com.handmark.emoji")); // pouting_cat
        // 0x1F44A first held the "facepunch" id. This put replaces it.
        u2i.put(0x1F44A,
                context.getResources().getIdentifier("punch", "drawable", "com.handmark.emoji")); // punch
        u2i.put(0x1F45B,
                context.getResources().getIdentifier("purse", "drawable", "com.handmark.emoji")); // purse
        u2i.put(0x1F4CC, context.getResources().getIdentifier("pushpin", "drawable",
                "com.handmark.emoji")); // pushpin
        u2i.put(0x1F6AE, context.getResources().getIdentifier("put_litter_in_its_place", "drawable",
                "com.handmark.emoji")); // put_litter_in_its_place
        u2i.put(0x1F407, context.getResources().getIdentifier("rabbit2", "drawable",
                "com.handmark.emoji")); // rabbit2
        u2i.put(0x1F518, context.getResources().getIdentifier("radio_button", "drawable",
                "com.handmark.emoji")); // radio_button
        u2i.put(0x1F683, context.getResources().getIdentifier("railway_car", "drawable",
                "com.handmark.emoji")); // railway_car
        u2i.put(0x1F64B, context.getResources().getIdentifier("raised_hand", "drawable",
                "com.handmark.emoji")); // raised_hand
        u2i.put(0x1F400,
                context.getResources().getIdentifier("rat", "drawable", "com.handmark.emoji")); // rat
        u2i.put(0x267B, context.getResources().getIdentifier("recycle", "drawable",
                "com.handmark.emoji")); // recycle
        u2i.put(0x1F501,
                context.getResources().getIdentifier("repeat", "drawable", "com.handmark.emoji")); // repeat
        u2i.put(0x1F502,
                context.getResources().getIdentifier("repeat_one", "drawable", "com.handmark.emoji")); // repeat_one
        // 0x1F49E is 128158, the last value put for 0xE327 after 128147, 128149 and 128150.
        u2i.put(0x1F49E, context.getResources().getIdentifier("revolving_hearts", "drawable",
                "com.handmark.emoji")); // revolving_hearts
        u2i.put(0x1F413,
                context.getResources().getIdentifier("rooster", "drawable", "com.handmark.emoji")); // rooster
        u2i.put(0x1F6A8, context.getResources().getIdentifier("rotating_light", "drawable",
                "com.handmark.emoji")); // rotating_light
        u2i.put(0x1F4CD, context.getResources().getIdentifier("round_pushpin", "drawable",
                "com.handmark.emoji")); // round_pushpin
        u2i.put(0x1F6A3,
                context.getResources().getIdentifier("rowboat", "drawable", "com.handmark.emoji")); // rowboat
        u2i.put(0x1F3C9, context.getResources().getIdentifier("rugby_football", "drawable",
                "com.handmark.emoji")); // rugby_football
        u2i.put(0x1F3BD, context.getResources().getIdentifier("running_shirt_with_sash", "drawable",
                "com.handmark.emoji")); // running_shirt_with_sash
        u2i.put(0x1F640, context.getResources().getIdentifier("scream_cat", "drawable",
                "com.handmark.emoji")); // scream_cat
        u2i.put(0x1F4DC, context.getResources().getIdentifier("scroll", "drawable",
                "com.handmark.emoji")); // scroll
        u2i.put(0x1F648,
                context.getResources().getIdentifier("see_no_evil", "drawable", "com.handmark.emoji")); // see_no_evil
        u2i.put(0x1F331,
                context.getResources().getIdentifier("seedling", "drawable", "com.handmark.emoji")); // seedling
        u2i.put(0x1F411, context.getResources().getIdentifier("sheep", "drawable", "com.handmark.emoji")); // sheep
        // 0x1F41A first held the "emoji_d83ddc1a" id. This put replaces it.
        u2i.put(0x1F41A,
                context.getResources().getIdentifier("shell", "drawable", "com.handmark.emoji")); // shell
        u2i.put(0x1F45F,
                context.getResources().getIdentifier("shoe", "drawable", "com.handmark.emoji")); // shoe
        u2i.put(0x1F6BF,
                context.getResources().getIdentifier("shower", "drawable", "com.handmark.emoji")); // shower
        u2i.put(0x1F634,
                context.getResources().getIdentifier("sleeping", "drawable", "com.handmark.emoji")); // sleeping
        // 0x1F3B0 first held the "emoji_d83cdfb0" id. This put replaces it.
        u2i.put(0x1F3B0,
                context.getResources().getIdentifier("slot_machine", "drawable", "com.handmark.emoji")); // slot_machine
        u2i.put(0x1F539, context.getResources().getIdentifier("small_blue_diamond", "drawable",
                "com.handmark.emoji")); // small_blue_diamond
        u2i.put(0x1F538, context.getResources().getIdentifier("small_orange_diamond", "drawable",
                "com.handmark.emoji")); // small_orange_diamond
        u2i.put(0x1F53A, context.getResources().getIdentifier("small_red_triangle", "drawable",
                "com.handmark.emoji")); // small_red_triangle
        u2i.put(0x1F53B, context.getResources().getIdentifier("small_red_triangle_down", "drawable",
                "com.handmark.emoji")); // small_red_triangle_down
        u2i.put(0x1F638,
                context.getResources().getIdentifier("smile_cat", "drawable", "com.handmark.emoji")); // smile_cat
        u2i.put(0x1F63A,
                context.getResources().getIdentifier("smiley_cat", "drawable", "com.handmark.emoji")); // smiley_cat
        u2i.put(0x1F608,
                context.getResources().getIdentifier("smiling_imp", "drawable", "com.handmark.emoji")); // smiling_imp
        u2i.put(0x1F63C,
                context.getResources().getIdentifier("smirk_cat", "drawable", "com.handmark.emoji")); // smirk_cat
        u2i.put(0x1F40C,
                context.getResources().getIdentifier("snail", "drawable", "com.handmark.emoji")); // snail
        u2i.put(0x1F3C2, context.getResources().getIdentifier("snowboarder", "drawable",
                "com.handmark.emoji")); // snowboarder
        u2i.put(0x2744,
                context.getResources().getIdentifier("snowflake", "drawable", "com.handmark.emoji")); // snowflake
        u2i.put(0x1F51C, context.getResources().getIdentifier("soon", "drawable", "com.handmark.emoji")); // soon
        u2i.put(0x1F198, context.getResources().getIdentifier("sos", "drawable", "com.handmark.emoji")); // sos
        u2i.put(0x1F509, context.getResources().getIdentifier("sound", "drawable", "com.handmark.emoji")); // sound
        u2i.put(0x1F64A,
                context.getResources().getIdentifier("speak_no_evil", "drawable", "com.handmark.emoji")); // speak_no_evil
        u2i.put(0x1F4AC, context.getResources().getIdentifier("speech_balloon", "drawable",
                "com.handmark.emoji")); // speech_balloon
        u2i.put(0x1F31F,
                context.getResources().getIdentifier("star2", "drawable", "com.handmark.emoji")); // star2
        u2i.put(0x1F682, context.getResources().getIdentifier("steam_locomotive", "drawable",
                "com.handmark.emoji")); // steam_locomotive
        u2i.put(0x1F4CF, context.getResources().getIdentifier("straight_ruler", "drawable",
                "com.handmark.emoji")); // straight_ruler
        u2i.put(0x1F61B, context.getResources().getIdentifier("stuck_out_tongue", "drawable",
                "com.handmark.emoji")); // stuck_out_tongue
        // 0x1F61C first held the "wink2" id. This put replaces it, and 0xE105 (128540) leads here.
        u2i.put(0x1F61C, context.getResources().getIdentifier("stuck_out_tongue_winking_eye", "drawable",
                "com.handmark.emoji")); // stuck_out_tongue_winking_eye
        u2i.put(0x1F31E, context.getResources().getIdentifier("sun_with_face", "drawable",
                "com.handmark.emoji")); // sun_with_face
        u2i.put(0x1F60E, context.getResources().getIdentifier("sunglasses", "drawable",
                "com.handmark.emoji")); // sunglasses
        u2i.put(0x1F69F, context.getResources().getIdentifier("suspension_railway", "drawable",
                "com.handmark.emoji")); // suspension_railway
        u2i.put(0x1F605,
                context.getResources().getIdentifier("sweat_smile", "drawable", "com.handmark.emoji")); // sweat_smile
        u2i.put(0x1F360, context.getResources().getIdentifier("sweet_potato", "drawable",
                "com.handmark.emoji")); // sweet_potato
        u2i.put(0x1F523,
                context.getResources().getIdentifier("symbols", "drawable", "com.handmark.emoji")); // symbols
        u2i.put(0x1F38B, context.getResources().getIdentifier("tanabata_tree", "drawable",
                "com.handmark.emoji")); // tanabata_tree
        u2i.put(0x1F4DE, context.getResources().getIdentifier("telephone_receiver", "drawable",
                "com.handmark.emoji")); // telephone_receiver
        u2i.put(0x1F52D,
                context.getResources().getIdentifier("telescope", "drawable", "com.handmark.emoji")); // telescope
        u2i.put(0x1F4AD, context.getResources().getIdentifier("thought_balloon", "drawable",
                "com.handmark.emoji")); // thought_balloon
        // 0x1F3AB first held the "emoji_d83cdfab" id. This put replaces it.
        u2i.put(0x1F3AB,
                context.getResources().getIdentifier("ticket", "drawable", "com.handmark.emoji")); // ticket
        u2i.put(0x1F405, context.getResources().getIdentifier("tiger2", "drawable", "com.handmark.emoji")); // tiger2
        // 0x1F62B is 128555, the last of three values for 0xE406 (128565, then 128547, then this
        // one).
        u2i.put(0x1F62B,
                context.getResources().getIdentifier("tired_face", "drawable", "com.handmark.emoji")); // tired_face
        u2i.put(0x1F445,
                context.getResources().getIdentifier("tongue", "drawable", "com.handmark.emoji")); // tongue
        u2i.put(0x1F69C,
                context.getResources().getIdentifier("tractor", "drawable", "com.handmark.emoji")); // tractor
        u2i.put(0x1F68A,
                context.getResources().getIdentifier("tram", "drawable", "com.handmark.emoji")); // tram
        u2i.put(0x1F6A9, context.getResources().getIdentifier("triangular_flag_on_post", "drawable",
                "com.handmark.emoji")); // triangular_flag_on_post
        u2i.put(0x1F4D0, context.getResources().getIdentifier("triangular_ruler", "drawable",
                "com.handmark.emoji")); // triangular_ruler
        u2i.put(0x1F624,
                context.getResources().getIdentifier("triumph", "drawable", "com.handmark.emoji")); // triumph
        u2i.put(0x1F68E,
                context.getResources().getIdentifier("trolleybus", "drawable", "com.handmark.emoji")); // trolleybus
        u2i.put(0x1F379, context.getResources().getIdentifier("tropical_drink", "drawable",
                "com.handmark.emoji")); // tropical_drink
        // 0x1F455 first held the "shirt" id. This put replaces it.
        u2i.put(0x1F455,
                context.getResources().getIdentifier("tshirt", "drawable", "com.handmark.emoji")); // tshirt
        u2i.put(0x1F422,
                context.getResources().getIdentifier("turtle", "drawable", "com.handmark.emoji")); // turtle
        u2i.put(0x1F500, context.getResources().getIdentifier("twisted_rightwards_arrows", "drawable",
                "com.handmark.emoji")); // twisted_rightwards_arrows
        u2i.put(0x1F495,
                context.getResources().getIdentifier("two_hearts", "drawable", "com.handmark.emoji")); // two_hearts
        u2i.put(0x1F46C, context.getResources().getIdentifier("two_men_holding_hands", "drawable",
                "com.handmark.emoji")); // two_men_holding_hands
        u2i.put(0x1F46D, context.getResources().getIdentifier("two_women_holding_hands", "drawable",
                "com.handmark.emoji")); // two_women_holding_hands
        u2i.put(0x1F234, context.getResources().getIdentifier("u5408", "drawable", "com.handmark.emoji")); // u5408
        u2i.put(0x1F232, context.getResources().getIdentifier("u7981", "drawable", "com.handmark.emoji")); // u7981
        u2i.put(0x1F6A6, context.getResources().getIdentifier("vertical_traffic_light", "drawable",
                "com.handmark.emoji")); // vertical_traffic_light
        u2i.put(0x1F4F9, context.getResources().getIdentifier("video_camera", "drawable",
                "com.handmark.emoji")); // video_camera
        u2i.put(0x1F3AE, context.getResources().getIdentifier("video_game", "drawable",
                "com.handmark.emoji")); // video_game
        u2i.put(0x1F3BB, context.getResources().getIdentifier("violin", "drawable",
                "com.handmark.emoji")); // violin
        u2i.put(0x1F30B, context.getResources().getIdentifier("volcano", "drawable",
                "com.handmark.emoji")); // volcano
        u2i.put(0x1F318, context.getResources().getIdentifier("waning_crescent_moon", "drawable",
                "com.handmark.emoji")); // waning_crescent_moon
        u2i.put(0x1F316, context.getResources().getIdentifier("waning_gibbous_moon", "drawable",
                "com.handmark.emoji")); // waning_gibbous_moon
        u2i.put(0x231A,
                context.getResources().getIdentifier("watch", "drawable", "com.handmark.emoji")); // watch
        u2i.put(0x1F403, context.getResources().getIdentifier("water_buffalo", "drawable",
                "com.handmark.emoji")); // water_buffalo
        u2i.put(0x1F44B, context.getResources().getIdentifier("wave", "drawable", "com.handmark.emoji")); // wave
        u2i.put(0x3030,
                context.getResources().getIdentifier("wavy_dash", "drawable", "com.handmark.emoji")); // wavy_dash
        u2i.put(0x1F312, context.getResources().getIdentifier("waxing_crescent_moon", "drawable",
                "com.handmark.emoji")); // waxing_crescent_moon
        u2i.put(0x1F314, context.getResources().getIdentifier("waxing_gibbous_moon", "drawable",
                "com.handmark.emoji")); // waxing_gibbous_moon
        // 0x1F629 was built earlier from D83D/DE29 under "pensive". This literal is the same key
        // and replaces that id.
        u2i.put(0x1F629,
                context.getResources().getIdentifier("weary", "drawable", "com.handmark.emoji")); // weary
        u2i.put(0x1F40B, context.getResources().getIdentifier("whale2", "drawable", "com.handmark.emoji")); // whale2
        u2i.put(0x2705, context.getResources().getIdentifier("white_check_mark", "drawable",
                "com.handmark.emoji")); // white_check_mark
        // 0x26AA is 9898. 0xE219 points here first, then to 9899, and finally to 128308.
        u2i.put(0x26AA, context.getResources().getIdentifier("white_circle", "drawable",
                "com.handmark.emoji")); // white_circle
        u2i.put(0x1F4AE, context.getResources().getIdentifier("white_flower", "drawable",
                "com.handmark.emoji")); // white_flower
        u2i.put(0x2B1C,
                context.getResources().getIdentifier("white_square", "drawable", "com.handmark.emoji")); // white_square
        // 0x1F533 first held the "emoji_d83ddd33" id. This put replaces it.
        u2i.put(0x1F533, context.getResources().getIdentifier("white_square_button", "drawable",
                "com.handmark.emoji")); // white_square_button
        u2i.put(0x1F377, context.getResources().getIdentifier("wine_glass", "drawable",
                "com.handmark.emoji")); // wine_glass
        u2i.put(0x1F45A, context.getResources().getIdentifier("womans_clothes", "drawable",
                "com.handmark.emoji")); // womans_clothes
        u2i.put(0x1F61F,
                context.getResources().getIdentifier("worried", "drawable", "com.handmark.emoji")); // worried
        u2i.put(0x1F527, context.getResources().getIdentifier("wrench", "drawable",
                "com.handmark.emoji")); // wrench
        u2i.put(0x1F4B4, context.getResources().getIdentifier("yen", "drawable", "com.handmark.emoji")); // yen
        u2i.put(0x1F60B, context.getResources().getIdentifier("yum", "drawable", "com.handmark.emoji")); // yum
        u2i.put(0x1F50A, context.getResources().getIdentifier("speaker_with_three_sound_waves", "drawable",
                "com.handmark.emoji")); // speaker_with_three_sound_waves
        u2i.put(0x1F4E7, context.getResources().getIdentifier("email_symbol", "drawable",
                "com.handmark.emoji")); // email_symbol
        // 0x1F4E9 is 128233, the target of 0xE103.
        u2i.put(0x1F4E9, context.getResources().getIdentifier("envelope_with_arrow_above", "drawable",
                "com.handmark.emoji")); // envelope_with_arrow_above
        u2i.put(0x1F684, context.getResources().getIdentifier("high_speed_train", "drawable",
                "com.handmark.emoji")); // high_speed_train
        u2i.put(0x1F4E6, context.getResources().getIdentifier("wrapped_present", "drawable",
                "com.handmark.emoji")); // wrapped_present
        u2i.put(0x1F303, context.getResources().getIdentifier("night_with_stars", "drawable",
                "com.handmark.emoji")); // night_with_stars
        u2i.put(0x1F519, context.getResources().getIdentifier("back_with_left_arrow", "drawable",
                "com.handmark.emoji")); // back_with_left_arrow
        u2i.put(0x1F51D,
                context.getResources().getIdentifier("top_with_up_arrow", "drawable", "com.handmark.emoji")); // top_with_up_arrow
        u2i.put(0x25FC, context.getResources().getIdentifier("black_medium_square", "drawable",
                "com.handmark.emoji")); // black_medium_square
        u2i.put(0x25FE, context.getResources().getIdentifier("black_medium_small_square", "drawable",
                "com.handmark.emoji")); // black_medium_small_square
        u2i.put(0x25AA, context.getResources().getIdentifier("black_small_square", "drawable",
                "com.handmark.emoji")); // black_small_square
        u2i.put(0x25FB, context.getResources().getIdentifier("white_medium_square", "drawable",
                "com.handmark.emoji")); // white_medium_square
        u2i.put(0x25FD, context.getResources().getIdentifier("white_medium_small_square", "drawable",
                "com.handmark.emoji")); // white_medium_small_square
        u2i.put(0x25AB, context.getResources().getIdentifier("white_small_square", "drawable",
                "com.handmark.emoji")); // white_small_square
        u2i.put(0x2747, context.getResources().getIdentifier("sparkle", "drawable",
                "com.handmark.emoji")); // sparkle
        // 0x1F687 is 128647, reached from 0xE434. This is the last u2i put, so any entry added
        // after it would override earlier puts on the same key.
        u2i.put(0x1F687, context.getResources().getIdentifier("metro_black", "drawable",
                "com.handmark.emoji")); // metro_black
        // END EMOJIS

        n2i.put("copyright", 0x00A9);
        // n2i keys reuse the names given to getIdentifier, and each value is the code point used
        // as the u2i key for that name. So n2i.get(name) followed by u2i.get(code point) goes from
        // a name to a drawable id, though a repeated u2i key may hold a different name's drawable.
        n2i.put("registered", 0x00AE);
        n2i.put("tm", 0x2122);
        n2i.put("arrow_upper_left", 0x2196);
        n2i.put("arrow_upper_right", 0x2197);
        n2i.put("arrow_lower_right", 0x2198);
        n2i.put("arrow_lower_left", 0x2199);
        n2i.put("fast_forward", 0x23E9);
        n2i.put("rewind", 0x23EA);
        n2i.put("arrow_forward", 0x25B6);
        n2i.put("arrow_backward", 0x25C0);
        n2i.put("sunny", 0x2600);
        n2i.put("cloud", 0x2601);
        // "telephone" and "phone" (further down) both map to 0x260E. In u2i only the "phone"
        // drawable survives for that key.
        n2i.put("telephone", 0x260E);
        n2i.put("umbrella", 0x2614);
        n2i.put("coffee", 0x2615);
        n2i.put("point_up", 0x261D);
        n2i.put("relaxed", 0x263A);
        n2i.put("aries", 0x2648);
        n2i.put("taurus", 0x2649);
        n2i.put("gemini", 0x264A);
        n2i.put("cancer", 0x264B);
        n2i.put("leo", 0x264C);
        n2i.put("virgo", 0x264D);
        n2i.put("libra", 0x264E);
        n2i.put("scorpius", 0x264F);
        n2i.put("sagittarius", 0x2650);
        n2i.put("capricorn", 0x2651);
        n2i.put("aquarius", 0x2652);
        n2i.put("pisces", 0x2653);
        n2i.put("spades", 0x2660);
        n2i.put("clubs", 0x2663);
        n2i.put("hearts", 0x2665);
        n2i.put("diamonds", 0x2666);
        n2i.put("hotsprings", 0x2668);
        n2i.put("wheelchair", 0x267F);
        n2i.put("warning", 0x26A0);
        n2i.put("zap", 0x26A1);
        n2i.put("soccer", 0x26BD);
        n2i.put("baseball", 0x26BE);
        n2i.put("snowman", 0x26C4);
        n2i.put("ophiuchus", 0x26CE);
        n2i.put("church", 0x26EA);
        n2i.put("fountain", 0x26F2);
        // "emoji_26f3" and "golf" both map to 0x26F3. In u2i the key holds only the "golf" id.
        n2i.put("emoji_26f3", 0x26F3);
        // "sailboat" and "boat" both map to 0x26F5. In u2i that key keeps the "boat" id.
        n2i.put("sailboat", 0x26F5);
        n2i.put("tent", 0x26FA);
        n2i.put("fuelpump", 0x26FD);
        n2i.put("scissors", 0x2702);
        n2i.put("airplane", 0x2708);
        n2i.put("fist", 0x270A);
        n2i.put("hand", 0x270B);
        n2i.put("v", 0x270C);
        n2i.put("sparkles", 0x2728);
        n2i.put("eight_spoked_asterisk", 0x2733);
        n2i.put("eight_pointed_black_star", 0x2734);
        n2i.put("x", 0x274C);
        n2i.put("question", 0x2753);
        // "exclamation" and "heavy_exclamation_mark" both map to 0x2757.
        n2i.put("exclamation", 0x2757);
        n2i.put("heart", 0x2764);
        n2i.put("arrow_right", 0x27A1);
        n2i.put("loop", 0x27BF);
        n2i.put("arrow_left", 0x2B05);
        n2i.put("arrow_up", 0x2B06);
        n2i.put("arrow_down", 0x2B07);
        n2i.put("o", 0x2B55);
        n2i.put("part_alternation_mark", 0x303D);
        n2i.put("congratulations", 0x3297);
        n2i.put("secret", 0x3299);
        // The same toCodePoint arithmetic as in u2i gives 0x1F004 here. Both maps therefore hold
        // identical int values for a code point whether it is written as a pair or a literal.
        n2i.put("mahjong", Character.toCodePoint('\uD83C', '\uDC04'));
        n2i.put("a", Character.toCodePoint('\uD83C', '\uDD70'));
        n2i.put("b", Character.toCodePoint('\uD83C', '\uDD71'));
        n2i.put("o2", Character.toCodePoint('\uD83C', '\uDD7E'));
        n2i.put("parking", Character.toCodePoint('\uD83C', '\uDD7F'));
        n2i.put("ab", Character.toCodePoint('\uD83C', '\uDD8E'));
        n2i.put("cool", Character.toCodePoint('\uD83C', '\uDD92'));
        n2i.put("id", Character.toCodePoint('\uD83C', '\uDD94'));
        n2i.put("new_square", Character.toCodePoint('\uD83C', '\uDD95'));
        n2i.put("ok", Character.toCodePoint('\uD83C', '\uDD97'));
        n2i.put("up", Character.toCodePoint('\uD83C', '\uDD99'));
        n2i.put("vs", Character.toCodePoint('\uD83C', '\uDD9A'));
        n2i.put("koko", Character.toCodePoint('\uD83C', '\uDE01'));
        n2i.put("sa", Character.toCodePoint('\uD83C', '\uDE02'));
        n2i.put("u7121", Character.toCodePoint('\uD83C', '\uDE1A'));
        n2i.put("u6307", Character.toCodePoint('\uD83C', '\uDE2F'));
        n2i.put("u7a7a", Character.toCodePoint('\uD83C', '\uDE33'));
        n2i.put("u6e80", Character.toCodePoint('\uD83C', '\uDE35'));
        n2i.put("u6709", Character.toCodePoint('\uD83C', '\uDE36'));
        n2i.put("u6708", Character.toCodePoint('\uD83C', '\uDE37'));
        n2i.put("u7533", Character.toCodePoint('\uD83C', '\uDE38'));
        n2i.put("u5272", Character.toCodePoint('\uD83C', '\uDE39'));
        n2i.put("u55b6", Character.toCodePoint('\uD83C', '\uDE3A'));
        // This name and "ideograph_advantage" both map to 0x1F250.
        n2i.put("emoji_d83cde50", Character.toCodePoint('\uD83C', '\uDE50'));
        n2i.put("cyclone", Character.toCodePoint('\uD83C', '\uDF00'));
        // n2i mixes literal and pair-built values just as u2i does. 0x1F302 is the same int either
        // way.
        n2i.put("closed_umbrella", 0x1F302);
        n2i.put("stars", 0x1F320);
        n2i.put("sunrise_over_mountains", Character.toCodePoint('\uD83C', '\uDF04'));
        n2i.put("sunrise", Character.toCodePoint('\uD83C', '\uDF05'));
        n2i.put("city_sunset", Character.toCodePoint('\uD83C', '\uDF06'));
        n2i.put("city_sunrise", Character.toCodePoint('\uD83C', '\uDF07'));
        n2i.put("rainbow", Character.toCodePoint('\uD83C', '\uDF08'));
        n2i.put("ocean", Character.toCodePoint('\uD83C', '\uDF0A'));
        n2i.put("moon", Character.toCodePoint('\uD83C', '\uDF19'));
        n2i.put("star", 0x2B50);
        n2i.put("palm_tree", Character.toCodePoint('\uD83C', '\uDF34'));
        n2i.put("cactus", Character.toCodePoint('\uD83C', '\uDF35'));
        n2i.put("tulip", Character.toCodePoint('\uD83C', '\uDF37'));
        n2i.put("cherry_blossom", Character.toCodePoint('\uD83C', '\uDF38'));
        n2i.put("rose", Character.toCodePoint('\uD83C', '\uDF39'));
        n2i.put("hibiscus", Character.toCodePoint('\uD83C', '\uDF3A'));
        n2i.put("sunflower", Character.toCodePoint('\uD83C', '\uDF3B'));
        n2i.put("ear_of_rice", Character.toCodePoint('\uD83C', '\uDF3E'));
        n2i.put("four_leaf_clover", Character.toCodePoint('\uD83C', '\uDF40'));
        n2i.put("maple_leaf", Character.toCodePoint('\uD83C', '\uDF41'));
        n2i.put("fallen_leaf", Character.toCodePoint('\uD83C', '\uDF42'));
        n2i.put("leaves", Character.toCodePoint('\uD83C', '\uDF43'));
        n2i.put("tomato", Character.toCodePoint('\uD83C', '\uDF45'));
        n2i.put("eggplant", Character.toCodePoint('\uD83C', '\uDF46'));
        n2i.put("watermelon", Character.toCodePoint('\uD83C', '\uDF49'));
        n2i.put("tangerine", Character.toCodePoint('\uD83C', '\uDF4A'));
        n2i.put("apple", Character.toCodePoint('\uD83C', '\uDF4E'));
        n2i.put("strawberry", Character.toCodePoint('\uD83C', '\uDF53'));
        n2i.put("hamburger", Character.toCodePoint('\uD83C', '\uDF54'));
        n2i.put("rice_cracker", Character.toCodePoint('\uD83C', '\uDF58'));
        n2i.put("rice_ball", Character.toCodePoint('\uD83C', '\uDF59'));
        n2i.put("rice", Character.toCodePoint('\uD83C', '\uDF5A'));
        n2i.put("curry", Character.toCodePoint('\uD83C', '\uDF5B'));
        n2i.put("ramen", Character.toCodePoint('\uD83C', '\uDF5C'));
        n2i.put("spaghetti", Character.toCodePoint('\uD83C', '\uDF5D'));
        n2i.put("bread", Character.toCodePoint('\uD83C', '\uDF5E'));
        n2i.put("fries", Character.toCodePoint('\uD83C', '\uDF5F'));
        n2i.put("dango", Character.toCodePoint('\uD83C', '\uDF61'));
        n2i.put("oden", Character.toCodePoint('\uD83C', '\uDF62'));
        n2i.put("sushi", Character.toCodePoint('\uD83C', '\uDF63'));
        n2i.put("icecream", Character.toCodePoint('\uD83C', '\uDF66'));
        n2i.put("shaved_ice", Character.toCodePoint('\uD83C', '\uDF67'));
        n2i.put("cake", Character.toCodePoint('\uD83C', '\uDF70'));
        n2i.put("bento", Character.toCodePoint('\uD83C', '\uDF71'));
        n2i.put("stew", Character.toCodePoint('\uD83C', '\uDF72'));
        n2i.put("egg", Character.toCodePoint('\uD83C', '\uDF73'));
        n2i.put("fork_and_knife", Character.toCodePoint('\uD83C', '\uDF74'));
        n2i.put("tea", Character.toCodePoint('\uD83C', '\uDF75'));
        n2i.put("sake", Character.toCodePoint('\uD83C', '\uDF76'));
        n2i.put("cocktail", Character.toCodePoint('\uD83C', '\uDF78'));
        n2i.put("beer", Character.toCodePoint('\uD83C', '\uDF7A'));
        n2i.put("beers", Character.toCodePoint('\uD83C', '\uDF7B'));
        n2i.put("ribbon", Character.toCodePoint('\uD83C', '\uDF80'));
        n2i.put("gift", Character.toCodePoint('\uD83C', '\uDF81'));
        n2i.put("birthday", Character.toCodePoint('\uD83C', '\uDF82'));
        n2i.put("jack_o_lantern", Character.toCodePoint('\uD83C', '\uDF83'));
        n2i.put("christmas_tree", Character.toCodePoint('\uD83C', '\uDF84'));
        n2i.put("santa", Character.toCodePoint('\uD83C', '\uDF85'));
        n2i.put("fireworks", Character.toCodePoint('\uD83C', '\uDF86'));
        n2i.put("sparkler", Character.toCodePoint('\uD83C', '\uDF87'));
        n2i.put("balloon", Character.toCodePoint('\uD83C', '\uDF88'));
        n2i.put("tada", Character.toCodePoint('\uD83C', '\uDF89'));
        n2i.put("crossed_flags", Character.toCodePoint('\uD83C', '\uDF8C'));
        n2i.put("bamboo", Character.toCodePoint('\uD83C', '\uDF8D'));
        n2i.put("dolls", Character.toCodePoint('\uD83C', '\uDF8E'));
        n2i.put("flags", Character.toCodePoint('\uD83C', '\uDF8F'));
        n2i.put("wind_chime", Character.toCodePoint('\uD83C', '\uDF90'));
        n2i.put("rice_scene", Character.toCodePoint('\uD83C', '\uDF91'));
        n2i.put("school_satchel", Character.toCodePoint('\uD83C', '\uDF92'));
        n2i.put("ferris_wheel", Character.toCodePoint('\uD83C', '\uDFA1'));
        n2i.put("roller_coaster", Character.toCodePoint('\uD83C', '\uDFA2'));
        n2i.put("microphone", Character.toCodePoint('\uD83C', '\uDFA4'));
        n2i.put("movie_camera", Character.toCodePoint('\uD83C', '\uDFA5'));
        n2i.put("cinema", Character.toCodePoint('\uD83C', '\uDFA6'));
        n2i.put("headphones", Character.toCodePoint('\uD83C', '\uDFA7'));
        n2i.put("art", Character.toCodePoint('\uD83C', '\uDFA8'));
        n2i.put("tophat", Character.toCodePoint('\uD83C', '\uDFA9'));
        // "emoji_d83cdfab" and "ticket" both map to 0x1F3AB.
        n2i.put("emoji_d83cdfab", Character.toCodePoint('\uD83C', '\uDFAB'));
        n2i.put("clapper", Character.toCodePoint('\uD83C', '\uDFAC'));
        n2i.put("dart", Character.toCodePoint('\uD83C', '\uDFAF'));
        // "emoji_d83cdfb0" and "slot_machine" both map to 0x1F3B0.
        n2i.put("emoji_d83cdfb0", Character.toCodePoint('\uD83C', '\uDFB0'));
        n2i.put("eight_ball", Character.toCodePoint('\uD83C', '\uDFB1'));
        n2i.put("musical_note", Character.toCodePoint('\uD83C', '\uDFB5'));
        n2i.put("notes", Character.toCodePoint('\uD83C', '\uDFB6'));
        n2i.put("saxophone", Character.toCodePoint('\uD83C', '\uDFB7'));
        n2i.put("guitar", Character.toCodePoint('\uD83C', '\uDFB8'));
        n2i.put("trumpet", Character.toCodePoint('\uD83C', '\uDFBA'));
        n2i.put("tennis", Character.toCodePoint('\uD83C', '\uDFBE'));
        n2i.put("ski", Character.toCodePoint('\uD83C', '\uDFBF'));
        n2i.put("basketball", Character.toCodePoint('\uD83C', '\uDFC0'));
        n2i.put("checkered_flag", Character.toCodePoint('\uD83C', '\uDFC1'));
        n2i.put("runner", Character.toCodePoint('\uD83C', '\uDFC3'));
        n2i.put("surfer", Character.toCodePoint('\uD83C', '\uDFC4'));
        n2i.put("trophy", Character.toCodePoint('\uD83C', '\uDFC6'));
        n2i.put("football", Character.toCodePoint('\uD83C', '\uDFC8'));
        n2i.put("swimmer", Character.toCodePoint('\uD83C', '\uDFCA'));
        n2i.put("house", Character.toCodePoint('\uD83C', '\uDFE0'));
        n2i.put("office", Character.toCodePoint('\uD83C', '\uDFE2'));
        n2i.put("post_office", Character.toCodePoint('\uD83C', '\uDFE3'));
        n2i.put("hospital", Character.toCodePoint('\uD83C', '\uDFE5'));
        n2i.put("bank", Character.toCodePoint('\uD83C', '\uDFE6'));
        n2i.put("atm", Character.toCodePoint('\uD83C', '\uDFE7'));
        n2i.put("hotel", Character.toCodePoint('\uD83C', '\uDFE8'));
        n2i.put("love_hotel", Character.toCodePoint('\uD83C', '\uDFE9'));
        n2i.put("convenience_store", Character.toCodePoint('\uD83C', '\uDFEA'));
        n2i.put("school", Character.toCodePoint('\uD83C', '\uDFEB'));
        n2i.put("department_store", Character.toCodePoint('\uD83C', '\uDFEC'));
        n2i.put("factory", Character.toCodePoint('\uD83C', '\uDFED'));
        n2i.put("japanese_castle", Character.toCodePoint('\uD83C', '\uDFEF'));
        n2i.put("european_castle", Character.toCodePoint('\uD83C', '\uDFF0'));
        n2i.put("snake", Character.toCodePoint('\uD83D', '\uDC0D'));
        n2i.put("racehorse", Character.toCodePoint('\uD83D', '\uDC0E'));
        n2i.put("ram", 0x1F40F);
        n2i.put("monkey", Character.toCodePoint('\uD83D', '\uDC12'));
        n2i.put("chicken", Character.toCodePoint('\uD83D', '\uDC14'));
        n2i.put("boar", Character.toCodePoint('\uD83D', '\uDC17'));
        n2i.put("elephant", Character.toCodePoint('\uD83D', '\uDC18'));
        n2i.put("octopus", Character.toCodePoint('\uD83D', '\uDC19'));
        // "emoji_d83ddc1a" and "shell" both map to 0x1F41A.
        n2i.put("emoji_d83ddc1a", Character.toCodePoint('\uD83D', '\uDC1A'));
        n2i.put("bug", Character.toCodePoint('\uD83D', '\uDC1B'));
        n2i.put("fish", Character.toCodePoint('\uD83D', '\uDC1F'));
        n2i.put("tropical_fish", Character.toCodePoint('\uD83D', '\uDC20'));
        n2i.put("baby_chick", Character.toCodePoint('\uD83D', '\uDC24'));
        n2i.put("bird", Character.toCodePoint('\uD83D', '\uDC26'));
        n2i.put("penguin", Character.toCodePoint('\uD83D', '\uDC27'));
        n2i.put("koala", Character.toCodePoint('\uD83D', '\uDC28'));
        n2i.put("camel", Character.toCodePoint('\uD83D', '\uDC2B'));
        n2i.put("dolphin", Character.toCodePoint('\uD83D', '\uDC2C'));
        n2i.put("mouse", Character.toCodePoint('\uD83D', '\uDC2D'));
        n2i.put("cow", Character.toCodePoint('\uD83D', '\uDC2E'));
        n2i.put("tiger", Character.toCodePoint('\uD83D', '\uDC2F'));
        n2i.put("rabbit", Character.toCodePoint('\uD83D', '\uDC30'));
        n2i.put("cat", Character.toCodePoint('\uD83D', '\uDC31'));
        n2i.put("whale", Character.toCodePoint('\uD83D', '\uDC33'));
        n2i.put("horse", Character.toCodePoint('\uD83D', '\uDC34'));
        n2i.put("monkey_face", Character.toCodePoint('\uD83D', '\uDC35'));
        n2i.put("dog", Character.toCodePoint('\uD83D', '\uDC36'));
        n2i.put("pig", Character.toCodePoint('\uD83D', '\uDC37'));
        n2i.put("frog", Character.toCodePoint('\uD83D', '\uDC38'));
        n2i.put("hamster", Character.toCodePoint('\uD83D', '\uDC39'));
        n2i.put("wolf", Character.toCodePoint('\uD83D', '\uDC3A'));
        n2i.put("bear", Character.toCodePoint('\uD83D', '\uDC3B'));
        n2i.put("eyes", Character.toCodePoint('\uD83D', '\uDC40'));
        n2i.put("ear", Character.toCodePoint('\uD83D', '\uDC42'));
        n2i.put("nose", Character.toCodePoint('\uD83D', '\uDC43'));
        n2i.put("lips", Character.toCodePoint('\uD83D', '\uDC44'));
        n2i.put("point_up_2", Character.toCodePoint('\uD83D', '\uDC46'));
        n2i.put("point_down", Character.toCodePoint('\uD83D', '\uDC47'));
        n2i.put("point_left", Character.toCodePoint('\uD83D', '\uDC48'));
        n2i.put("point_right", Character.toCodePoint('\uD83D', '\uDC49'));
        // "facepunch" and "punch" share 0x1F44A.
        n2i.put("facepunch", Character.toCodePoint('\uD83D', '\uDC4A'));
        n2i.put("ok_hand", Character.toCodePoint('\uD83D', '\uDC4C'));
        // "thumbsup" shares 0x1F44D with "plus1". "thumbsdown" on the next line shares 0x1F44E
        // with "minus1".
        n2i.put("thumbsup", Character.toCodePoint('\uD83D', '\uDC4D'));
        n2i.put("thumbsdown", Character.toCodePoint('\uD83D', '\uDC4E'));
        n2i.put("clap", Character.toCodePoint('\uD83D', '\uDC4F'));
        n2i.put("open_hands", Character.toCodePoint('\uD83D', '\uDC50'));
        n2i.put("crown", Character.toCodePoint('\uD83D', '\uDC51'));
        n2i.put("womans_hat", Character.toCodePoint('\uD83D', '\uDC52'));
        n2i.put("necktie", Character.toCodePoint('\uD83D', '\uDC54'));
        // "shirt" and "tshirt" share 0x1F455.
        n2i.put("shirt", Character.toCodePoint('\uD83D', '\uDC55'));
        n2i.put("dress", Character.toCodePoint('\uD83D', '\uDC57'));
        n2i.put("kimono", Character.toCodePoint('\uD83D', '\uDC58'));
        n2i.put("bikini", Character.toCodePoint('\uD83D', '\uDC59'));
        n2i.put("handbag", Character.toCodePoint('\uD83D', '\uDC5C'));
        n2i.put("mans_shoe", 0x1F45E);
        n2i.put("high_heel", Character.toCodePoint('\uD83D', '\uDC60'));
        n2i.put("sandal", Character.toCodePoint('\uD83D', '\uDC61'));
        n2i.put("boot", Character.toCodePoint('\uD83D', '\uDC62'));
        n2i.put("feet", Character.toCodePoint('\uD83D', '\uDC63'));
        n2i.put("boy", Character.toCodePoint('\uD83D', '\uDC66'));
        n2i.put("girl", Character.toCodePoint('\uD83D', '\uDC67'));
        n2i.put("man", Character.toCodePoint('\uD83D', '\uDC68'));
        n2i.put("woman", Character.toCodePoint('\uD83D', '\uDC69'));
        n2i.put("couple", Character.toCodePoint('\uD83D', '\uDC6B'));
        n2i.put("cop", Character.toCodePoint('\uD83D', '\uDC6E'));
        n2i.put("dancers", Character.toCodePoint('\uD83D', '\uDC6F'));
        n2i.put("person_with_blond_hair", Character.toCodePoint('\uD83D', '\uDC71'));
        n2i.put("man_with_gua_pi_mao", Character.toCodePoint('\uD83D', '\uDC72'));
        n2i.put("man_with_turban", Character.toCodePoint('\uD83D', '\uDC73'));
        n2i.put("older_man", Character.toCodePoint('\uD83D', '\uDC74'));
        n2i.put("older_woman", Character.toCodePoint('\uD83D', '\uDC75'));
        n2i.put("baby", Character.toCodePoint('\uD83D', '\uDC76'));
        n2i.put("construction_worker", Character.toCodePoint('\uD83D', '\uDC77'));
        n2i.put("princess", Character.toCodePoint('\uD83D', '\uDC78'));
        n2i.put("ghost", Character.toCodePoint('\uD83D', '\uDC7B'));
        n2i.put("angel", Character.toCodePoint('\uD83D', '\uDC7C'));
        n2i.put("alien", Character.toCodePoint('\uD83D', '\uDC7D'));
        n2i.put("space_invader", Character.toCodePoint('\uD83D', '\uDC7E'));
        n2i.put("imp", Character.toCodePoint('\uD83D', '\uDC7F'));
        n2i.put("skull", Character.toCodePoint('\uD83D', '\uDC80'));
        n2i.put("information_desk_person", Character.toCodePoint('\uD83D', '\uDC81'));
        n2i.put("guardsman", Character.toCodePoint('\uD83D', '\uDC82'));
        n2i.put("dancer", Character.toCodePoint('\uD83D', '\uDC83'));
        n2i.put("lipstick", Character.toCodePoint('\uD83D', '\uDC84'));
        n2i.put("nail_care", Character.toCodePoint('\uD83D', '\uDC85'));
        n2i.put("massage", Character.toCodePoint('\uD83D', '\uDC86'));
        n2i.put("haircut", Character.toCodePoint('\uD83D', '\uDC87'));
        n2i.put("barber", Character.toCodePoint('\uD83D', '\uDC88'));
        n2i.put("syringe", Character.toCodePoint('\uD83D', '\uDC89'));
        n2i.put("pill", Character.toCodePoint('\uD83D', '\uDC8A'));
        // "emoji_d83ddc8b" and "kiss" share 0x1F48B.
        n2i.put("emoji_d83ddc8b", Character.toCodePoint('\uD83D', '\uDC8B'));
        n2i.put("ring", Character.toCodePoint('\uD83D', '\uDC8D'));
        n2i.put("gem", Character.toCodePoint('\uD83D', '\uDC8E'));
        n2i.put("couplekiss", Character.toCodePoint('\uD83D', '\uDC8F'));
        n2i.put("bouquet", Character.toCodePoint('\uD83D', '\uDC90'));
        n2i.put("couple_with_heart", Character.toCodePoint('\uD83D', '\uDC91'));
        n2i.put("wedding", Character.toCodePoint('\uD83D', '\uDC92'));
        n2i.put("broken_heart", Character.toCodePoint('\uD83D', '\uDC94'));
        // "emoji_d83ddc97" and "heartpulse" share 0x1F497.
        n2i.put("emoji_d83ddc97", Character.toCodePoint('\uD83D', '\uDC97'));
        n2i.put("cupid", Character.toCodePoint('\uD83D', '\uDC98'));
        n2i.put("blue_heart", Character.toCodePoint('\uD83D', '\uDC99'));
        n2i.put("green_heart", Character.toCodePoint('\uD83D', '\uDC9A'));
        n2i.put("yellow_heart", Character.toCodePoint('\uD83D', '\uDC9B'));
        n2i.put("purple_heart", Character.toCodePoint('\uD83D', '\uDC9C'));
        n2i.put("emoji_d83ddc9d", Character.toCodePoint('\uD83D', '\uDC9D'));
        n2i.put("sparkling_heart", 0x1F496);
        n2i.put("heart_decoration", Character.toCodePoint('\uD83D', '\uDC9F'));
        n2i.put("bulb", Character.toCodePoint('\uD83D', '\uDCA1'));
        n2i.put("anger", Character.toCodePoint('\uD83D', '\uDCA2'));
        n2i.put("bomb", Character.toCodePoint('\uD83D', '\uDCA3'));
        n2i.put("zzz", Character.toCodePoint('\uD83D', '\uDCA4'));
        n2i.put("sweat_drops", Character.toCodePoint('\uD83D', '\uDCA6'));
        n2i.put("dash", Character.toCodePoint('\uD83D', '\uDCA8'));
        n2i.put("poop", Character.toCodePoint('\uD83D', '\uDCA9'));
        n2i.put("muscle", Character.toCodePoint('\uD83D', '\uDCAA'));
        // "confounded" is put again further down with 0x1F616. HashMap.put replaces the value, so
        // after init this name maps to 0x1F616, not to 0x1F4AB.
        n2i.put("confounded", Character.toCodePoint('\uD83D', '\uDCAB'));
        n2i.put("moneybag", Character.toCodePoint('\uD83D', '\uDCB0'));
        n2i.put("currency_exchange", Character.toCodePoint('\uD83D', '\uDCB1'));
        n2i.put("chart", Character.toCodePoint('\uD83D', '\uDCB9'));
        n2i.put("seat", Character.toCodePoint('\uD83D', '\uDCBA'));
        n2i.put("computer", Character.toCodePoint('\uD83D', '\uDCBB'));
        n2i.put("briefcase", Character.toCodePoint('\uD83D', '\uDCBC'));
        n2i.put("minidisc", Character.toCodePoint('\uD83D', '\uDCBD'));
        n2i.put("cd", Character.toCodePoint('\uD83D', '\uDCBF'));
        n2i.put("dvd", Character.toCodePoint('\uD83D', '\uDCC0'));
        n2i.put("book", Character.toCodePoint('\uD83D', '\uDCD6'));
        n2i.put("memo", Character.toCodePoint('\uD83D', '\uDCDD'));
        n2i.put("fax", Character.toCodePoint('\uD83D', '\uDCE0'));
        n2i.put("satellite", Character.toCodePoint('\uD83D', '\uDCE1'));
        n2i.put("loudspeaker", Character.toCodePoint('\uD83D', '\uDCE2'));
        n2i.put("mega", Character.toCodePoint('\uD83D', '\uDCE3'));
        n2i.put("mailbox_with_mail", Character.toCodePoint('\uD83D', '\uDCEB'));
        n2i.put("postbox", Character.toCodePoint('\uD83D', '\uDCEE'));
        n2i.put("iphone", Character.toCodePoint('\uD83D', '\uDCF1'));
        n2i.put("calling", Character.toCodePoint('\uD83D', '\uDCF2'));
        n2i.put("vibration_mode", Character.toCodePoint('\uD83D', '\uDCF3'));
        n2i.put("mobile_phone_off", Character.toCodePoint('\uD83D', '\uDCF4'));
        n2i.put("signal_strength", Character.toCodePoint('\uD83D', '\uDCF6'));
        n2i.put("camera", Character.toCodePoint('\uD83D', '\uDCF7'));
        n2i.put("tv", Character.toCodePoint('\uD83D', '\uDCFA'));
        n2i.put("radio", Character.toCodePoint('\uD83D', '\uDCFB'));
        n2i.put("vhs", Character.toCodePoint('\uD83D', '\uDCFC'));
        n2i.put("speaker", 0x1F508);
        n2i.put("mag", Character.toCodePoint('\uD83D', '\uDD0D'));
        n2i.put("key", Character.toCodePoint('\uD83D', '\uDD11'));
        n2i.put("lock", Character.toCodePoint('\uD83D', '\uDD12'));
        n2i.put("unlock", Character.toCodePoint('\uD83D', '\uDD13'));
        n2i.put("bell", Character.toCodePoint('\uD83D', '\uDD14'));
        n2i.put("underage", Character.toCodePoint('\uD83D', '\uDD1E'));
        n2i.put("fire", Character.toCodePoint('\uD83D', '\uDD25'));
        n2i.put("hammer", Character.toCodePoint('\uD83D', '\uDD28'));
        n2i.put("gun", Character.toCodePoint('\uD83D', '\uDD2B'));
        n2i.put("six_pointed_star", Character.toCodePoint('\uD83D', '\uDD2F'));
        n2i.put("beginner", Character.toCodePoint('\uD83D', '\uDD30'));
        n2i.put("trident", Character.toCodePoint('\uD83D', '\uDD31'));
        // "emoji_d83ddd32" shares 0x1F532 with "black_square_button". The next line's name shares
        // 0x1F533 with "white_square_button".
        n2i.put("emoji_d83ddd32", Character.toCodePoint('\uD83D', '\uDD32'));
        n2i.put("emoji_d83ddd33", Character.toCodePoint('\uD83D', '\uDD33'));
        n2i.put("red_circle", Character.toCodePoint('\uD83D', '\uDD34'));
        n2i.put("clock1", Character.toCodePoint('\uD83D', '\uDD50'));
        n2i.put("clock2", Character.toCodePoint('\uD83D', '\uDD51'));
        n2i.put("clock3", Character.toCodePoint('\uD83D', '\uDD52'));
        n2i.put("clock4", Character.toCodePoint('\uD83D', '\uDD53'));
        n2i.put("clock5", Character.toCodePoint('\uD83D', '\uDD54'));
        n2i.put("clock6", Character.toCodePoint('\uD83D', '\uDD55'));
        n2i.put("clock7", Character.toCodePoint('\uD83D', '\uDD56'));
        n2i.put("clock8", Character.toCodePoint('\uD83D', '\uDD57'));
        n2i.put("clock9", Character.toCodePoint('\uD83D', '\uDD58'));
        n2i.put("clock10", Character.toCodePoint('\uD83D', '\uDD59'));
        n2i.put("clock11", Character.toCodePoint('\uD83D', '\uDD5A'));
        n2i.put("clock12", Character.toCodePoint('\uD83D', '\uDD5B'));
        n2i.put("mount_fuji", Character.toCodePoint('\uD83D', '\uDDFB'));
        n2i.put("tokyo_tower", Character.toCodePoint('\uD83D', '\uDDFC'));
        n2i.put("statue_of_liberty", Character.toCodePoint('\uD83D', '\uDDFD'));
        n2i.put("grin", Character.toCodePoint('\uD83D', '\uDE01'));
        // 0x1F602 is written as a literal here, while u2i built the same key from the pair
        // D83D/DE02. Both give 0x1F602.
        n2i.put("joy", 0x1F602);
        n2i.put("smiley", Character.toCodePoint('\uD83D', '\uDE03'));
        n2i.put("smile", Character.toCodePoint('\uD83D', '\uDE04'));
        n2i.put("wink", Character.toCodePoint('\uD83D', '\uDE09'));
        n2i.put("blush", Character.toCodePoint('\uD83D', '\uDE0A'));
        n2i.put("satisfied", Character.toCodePoint('\uD83D', '\uDE0C'));
        n2i.put("heart_eyes", Character.toCodePoint('\uD83D', '\uDE0D'));
        n2i.put("smirk", Character.toCodePoint('\uD83D', '\uDE0F'));
        n2i.put("unamused", Character.toCodePoint('\uD83D', '\uDE12'));
        n2i.put("sweat", Character.toCodePoint('\uD83D', '\uDE13'));
        n2i.put("pensive", Character.toCodePoint('\uD83D', '\uDE14'));
        // This second put for "confounded" replaces the 0x1F4AB value set earlier, so the name
        // ends at 0x1F616.
        n2i.put("confounded", Character.toCodePoint('\uD83D', '\uDE16'));
        n2i.put("kissing_heart", Character.toCodePoint('\uD83D', '\uDE18'));
        n2i.put("kissing_closed_eyes", Character.toCodePoint('\uD83D', '\uDE1A'));
        // "wink2" and "stuck_out_tongue_winking_eye" both map to 0x1F61C.
        n2i.put("wink2", Character.toCodePoint('\uD83D', '\uDE1C'));
        n2i.put("stuck_out_tongue_closed_eyes", Character.toCodePoint('\uD83D', '\uDE1D'));
        n2i.put("disappointed", Character.toCodePoint('\uD83D', '\uDE1E'));
        n2i.put("angry", Character.toCodePoint('\uD83D', '\uDE20'));
        n2i.put("rage", Character.toCodePoint('\uD83D', '\uDE21'));
        n2i.put("cry", 0x1F622);
        n2i.put("persevere", 0x1F623);
        n2i.put("relieved", Character.toCodePoint('\uD83D', '\uDE25'));
        n2i.put("fearful", Character.toCodePoint('\uD83D', '\uDE28'));
        // The low 0xDE29 gives 0x1F629, the same value "weary" maps to further down. u2i stored
        // that key first under the drawable name "pensive" and then under "weary".
        n2i.put("emoji_d83dde14", Character.toCodePoint('\uD83D', '\uDE29'));
        n2i.put("sleepy", Character.toCodePoint('\uD83D', '\uDE2A'));
        n2i.put("sob", Character.toCodePoint('\uD83D', '\uDE2D'));
        n2i.put("cold_sweat", Character.toCodePoint('\uD83D', '\uDE30'));
        n2i.put("scream", Character.toCodePoint('\uD83D', '\uDE31'));
        n2i.put("astonished", Character.toCodePoint('\uD83D', '\uDE32'));
        n2i.put("flushed", Character.toCodePoint('\uD83D', '\uDE33'));
        n2i.put("mask", Character.toCodePoint('\uD83D', '\uDE37'));
        n2i.put("no_good", Character.toCodePoint('\uD83D', '\uDE45'));
        n2i.put("ok_woman", Character.toCodePoint('\uD83D', '\uDE46'));
        n2i.put("bow", Character.toCodePoint('\uD83D', '\uDE47'));
        n2i.put("raised_hands", Character.toCodePoint('\uD83D', '\uDE4C'));
        n2i.put("pray", Character.toCodePoint('\uD83D', '\uDE4F'));
        n2i.put("rocket", Character.toCodePoint('\uD83D', '\uDE80'));
        n2i.put("train", 0x1F68B);
        n2i.put("bullettrain_side", 0x1F685);
        n2i.put("station", Character.toCodePoint('\uD83D', '\uDE89'));
        n2i.put("bus", Character.toCodePoint('\uD83D', '\uDE8C'));
        n2i.put("busstop", Character.toCodePoint('\uD83D', '\uDE8F'));
        n2i.put("ambulance", Character.toCodePoint('\uD83D', '\uDE91'));
        n2i.put("fire_engine", Character.toCodePoint('\uD83D', '\uDE92'));
        n2i.put("police_car", Character.toCodePoint('\uD83D', '\uDE93'));
        n2i.put("taxi", Character.toCodePoint('\uD83D', '\uDE95'));
        n2i.put("car", Character.toCodePoint('\uD83D', '\uDE97'));
        n2i.put("blue_car", Character.toCodePoint('\uD83D', '\uDE99'));
        n2i.put("truck", Character.toCodePoint('\uD83D', '\uDE9A'));
        n2i.put("ship", Character.toCodePoint('\uD83D', '\uDEA2'));
        n2i.put("speedboat", Character.toCodePoint('\uD83D', '\uDEA4'));
        n2i.put("traffic_light", Character.toCodePoint('\uD83D', '\uDEA5'));
        n2i.put("construction", Character.toCodePoint('\uD83D', '\uDEA7'));
        n2i.put("smoking", Character.toCodePoint('\uD83D', '\uDEAC'));
        n2i.put("no_smoking", Character.toCodePoint('\uD83D', '\uDEAD'));
        n2i.put("bike", Character.toCodePoint('\uD83D', '\uDEB2'));
        n2i.put("walking", Character.toCodePoint('\uD83D', '\uDEB6'));
        n2i.put("mens", Character.toCodePoint('\uD83D', '\uDEB9'));
        n2i.put("womens", Character.toCodePoint('\uD83D', '\uDEBA'));
        n2i.put("restroom", Character.toCodePoint('\uD83D', '\uDEBB'));
        n2i.put("baby_symbol", Character.toCodePoint('\uD83D', '\uDEBC'));
        n2i.put("toilet", Character.toCodePoint('\uD83D', '\uDEBD'));
        n2i.put("wc", Character.toCodePoint('\uD83D', '\uDEBE'));
        n2i.put("bath", Character.toCodePoint('\uD83D', '\uDEC0'));
        // Each flag name maps to a private-use value, not a supplementary code point. 0xE513 is
        // 58643, which is also the value softbank2integer assigns to the char 0xE513.
        n2i.put("cn", 0xE513);
        n2i.put("de", 0xE50E);
        n2i.put("es", 0xE511);
        n2i.put("fr", 0xE50D);
        n2i.put("gb", 0xE510);
        n2i.put("it", 0xE50F);
        n2i.put("jp", 0xE50B);
        n2i.put("kr", 0xE514);
        n2i.put("ru", 0xE512);
        n2i.put("us", 0xE50C);
        // "hash" and the digit names map to private-use values from 0xE210 to 0xE225, which match
        // the u2i keys put for the same names.
        n2i.put("hash", 0xE210);
        n2i.put("one", 0xE21C);
        n2i.put("two", 0xE21D);
        n2i.put("three", 0xE21E);
        n2i.put("four", 0xE21F);
        n2i.put("five", 0xE220);
        n2i.put("six", 0xE221);
        n2i.put("seven", 0xE222);
        n2i.put("eight", 0xE223);
        n2i.put("nine", 0xE224);
        n2i.put("zero", 0xE225);
        n2i.put("one_zero_nine", 0xE50A);
        // "minus1" and "thumbsdown" share 0x1F44E.
        n2i.put("minus1", 0x1F44E);
        n2i.put("one_hundred", 0x1F4AF);
        n2i.put("one_two_three_four", 0x1F522);
        n2i.put("abc", 0x1F524);
        n2i.put("abcd", 0x1F521);
        n2i.put("accept", 0x1F251);
        n2i.put("aerial_tramway", 0x1F6A1);
        n2i.put("alarm_clock", 0x23F0);
        n2i.put("anchor", 0x2693);
        n2i.put("anguished", 0x1F627);
        n2i.put("ant", 0x1F41C);
        n2i.put("arrow_double_down", 0x23EC);
        n2i.put("arrow_double_up", 0x23EB);
        n2i.put("arrow_down_small", 0x1F53D);
        n2i.put("arrow_heading_down", 0x2935);
        n2i.put("arrow_heading_up", 0x2934);
        n2i.put("arrow_right_hook", 0x21AA);
        n2i.put("arrow_up_down", 0x2195);
        n2i.put("arrow_up_small", 0x1F53C);
        n2i.put("arrows_clockwise", 0x1F503);
        n2i.put("arrows_counterclockwise", 0x1F504);
        n2i.put("articulated_lorry", 0x1F69B);
        n2i.put("baby_bottle", 0x1F37C);
        n2i.put("baggage_claim", 0x1F6C4);
        n2i.put("ballot_box_with_check", 0x2611);
        n2i.put("banana", 0x1F34C);
        n2i.put("bangbang", 0x203C);
        n2i.put("bar_chart", 0x1F4CA);
        n2i.put("bathtub", 0x1F6C1);
        n2i.put("battery", 0x1F50B);
        n2i.put("beetle", 0x1F41E);
        n2i.put("bicyclist", 0x1F6B4);
        n2i.put("black_circle", 0x26AB);
        n2i.put("black_joker", 0x1F0CF);
        n2i.put("black_nib", 0x2712);
        n2i.put("black_square", 0x2B1B);
        // "black_square_button" and "emoji_d83ddd32" share 0x1F532.
        n2i.put("black_square_button", 0x1F532);
        n2i.put("blossom", 0x1F33C);
        n2i.put("blowfish", 0x1F421);
        n2i.put("blue_book", 0x1F4D8);
        // "boat" and "sailboat" share 0x26F5.
        n2i.put("boat", 0x26F5);
        n2i.put("bookmark", 0x1F516);
        n2i.put("bookmark_tabs", 0x1F4D1);
        n2i.put("books", 0x1F4DA);
        n2i.put("bowling", 0x1F3B3);
        n2i.put("bride_with_veil", 0x1F470);
        n2i.put("bridge_at_night", 0x1F309);
        n2i.put("bullettrain_front", 0x1F686);
        n2i.put("bust_in_silhouette", 0x1F464);
        n2i.put("busts_in_silhouette", 0x1F465);
        n2i.put("calendar", 0x1F4C6);
        n2i.put("candy", 0x1F36C);
        n2i.put("capital_abcd", 0x1F520);
        n2i.put("card_index", 0x1F4C7);
        n2i.put("carousel_horse", 0x1F3A0);
        n2i.put("cat2", 0x1F408);
        n2i.put("chart_with_downwards_trend", 0x1F4C9);
        n2i.put("chart_with_upwards_trend", 0x1F4C8);
        n2i.put("cherries", 0x1F352);
        n2i.put("chestnut", 0x1F330);
        n2i.put("children_crossing", 0x1F6B8);
        n2i.put("chocolate_bar", 0x1F36B);
        n2i.put("circus_tent", 0x1F3AA);
        n2i.put("cl", 0x1F191);
        n2i.put("clipboard", 0x1F4CB);
        n2i.put("clock1030", 0x1F565);
        n2i.put("clock1130", 0x1F566);
        n2i.put("clock1230", 0x1F567);
        n2i.put("clock130", 0x1F55C);
        n2i.put("clock230", 0x1F55D);
        n2i.put("clock330", 0x1F55E);
        n2i.put("clock430", 0x1F55F);
        n2i.put("clock530", 0x1F560);
        n2i.put("clock630", 0x1F561);
        n2i.put("clock730", 0x1F562);
        n2i.put("clock830", 0x1F563);
        n2i.put("clock930", 0x1F564);
        n2i.put("closed_book", 0x1F4D5);
        n2i.put("closed_lock_with_key", 0x1F510);
        n2i.put("collision", 0x1F4A5);
        n2i.put("confetti_ball", 0x1F38A);
        n2i.put("confused", 0x1F615);
        n2i.put("cookie", 0x1F36A);
        n2i.put("corn", 0x1F33D);
        n2i.put("cow2", 0x1F404);
        n2i.put("credit_card", 0x1F4B3);
        n2i.put("crocodile", 0x1F40A);
        n2i.put("crying_cat_face", 0x1F63F);
        n2i.put("crystal_ball", 0x1F52E);
        n2i.put("curly_loop", 0x27B0);
        n2i.put("custard", 0x1F36E);
        n2i.put("customs", 0x1F6C3);
        n2i.put("date", 0x1F4C5);
        n2i.put("deciduous_tree", 0x1F333);
        n2i.put("diamond_shape_with_a_dot_inside", 0x1F4A0);
        // Since "confounded" moves to 0x1F616, "dizzy" is the only name left at 0x1F4AB after
        // init.
        n2i.put("dizzy", 0x1F4AB);
        n2i.put("dizzy_face", 0x1F635);
        n2i.put("do_not_litter", 0x1F6AF);
        n2i.put("dog2", 0x1F415);
        n2i.put("dollar", 0x1F4B5);
        n2i.put("door", 0x1F6AA);
        n2i.put("doughnut", 0x1F369);
        n2i.put("dragon", 0x1F409);
        n2i.put("dragon_face", 0x1F432);
        n2i.put("dromedary_camel", 0x1F42A);
        n2i.put("droplet", 0x1F4A7);
        n2i.put("earth_africa", 0x1F30D);
        n2i.put("earth_americas", 0x1F30E);
        n2i.put("earth_asia", 0x1F30F);
        n2i.put("electric_plug", 0x1F50C);
        n2i.put("end", 0x1F51A);
        n2i.put("envelope", 0x2709);
        n2i.put("euro", 0x1F4B6);
        n2i.put("european_post_office", 0x1F3E4);
        n2i.put("evergreen_tree", 0x1F332);
        n2i.put("expressionless", 0x1F611);
        n2i.put("eyeglasses", 0x1F453);
        n2i.put("family", 0x1F46A);
        n2i.put("file_folder", 0x1F4C1);
        n2i.put("first_quarter_moon", 0x1F313);
        n2i.put("first_quarter_moon_with_face", 0x1F31B);
        n2i.put("fish_cake", 0x1F365);
        n2i.put("fishing_pole_and_fish", 0x1F3A3);
        n2i.put("flashlight", 0x1F526);
        n2i.put("floppy_disk", 0x1F4BE);
        n2i.put("flower_playing_cards", 0x1F3B4);
        n2i.put("foggy", 0x1F301);
        n2i.put("free", 0x1F193);
        n2i.put("fried_shrimp", 0x1F364);
        n2i.put("frowning", 0x1F626);
        n2i.put("full_moon", 0x1F315);
        n2i.put("full_moon_with_face", 0x1F31D);
        n2i.put("game_die", 0x1F3B2);
        n2i.put("globe_with_meridians", 0x1F310);
        n2i.put("goat", 0x1F410);
        // "golf" and "emoji_26f3" share 0x26F3.
        n2i.put("golf", 0x26F3);
        n2i.put("grapes", 0x1F347);
        n2i.put("green_apple", 0x1F34F);
        n2i.put("green_book", 0x1F4D7);
        n2i.put("grey_exclamation", 0x2755);
        n2i.put("grey_question", 0x2754);
        n2i.put("grimacing", 0x1F62C);
        n2i.put("grinning", 0x1F600);
        n2i.put("hatched_chick", 0x1F425);
        n2i.put("hatching_chick", 0x1F423);
        n2i.put("hear_no_evil", 0x1F649);
        n2i.put("heart_eyes_cat", 0x1F63B);
        n2i.put("heartbeat", 0x1F493);
        // "heartpulse" and "emoji_d83ddc97" share 0x1F497.
        n2i.put("heartpulse", 0x1F497);
        n2i.put("heavy_check_mark", 0x2714);
        n2i.put("heavy_division_sign", 0x2797);
        n2i.put("heavy_dollar_sign", 0x1F4B2);
        // "heavy_exclamation_mark" and "exclamation" share 0x2757.
        n2i.put("heavy_exclamation_mark", 0x2757);
        n2i.put("heavy_minus_sign", 0x2796);
        n2i.put("heavy_multiplication_x", 0x2716);
        n2i.put("heavy_plus_sign", 0x2795);
        n2i.put("helicopter", 0x1F681);
        n2i.put("herb", 0x1F33F);
        n2i.put("high_brightness", 0x1F506);
        n2i.put("hocho", 0x1F52A);
        n2i.put("honey_pot", 0x1F36F);
        n2i.put("honeybee", 0x1F41D);
        n2i.put("horse_racing", 0x1F3C7);
        n2i.put("hourglass", 0x231B);
        n2i.put("hourglass_flowing_sand", 0x23F3);
        n2i.put("house_with_garden", 0x1F3E1);
        n2i.put("hushed", 0x1F62F);
        n2i.put("ice_cream", 0x1F368);
        // "ideograph_advantage" and "emoji_d83cde50" share 0x1F250.
        n2i.put("ideograph_advantage", 0x1F250);
        n2i.put("inbox_tray", 0x1F4E5);
        n2i.put("incoming_envelope", 0x1F4E8);
        n2i.put("information_source", 0x2139);
        n2i.put("innocent", 0x1F607);
        n2i.put("interrobang", 0x2049);
        n2i.put("izakaya_lantern", 0x1F3EE);
        n2i.put("japan", 0x1F5FE);
        n2i.put("japanese_goblin", 0x1F47A);
        n2i.put("japanese_ogre", 0x1F479);
        n2i.put("jeans", 0x1F456);
        n2i.put("joy_cat", 0x1F639);
        n2i.put("keycap_ten", 0x1F51F);
        // "kiss" and "emoji_d83ddc8b" share 0x1F48B.
        n2i.put("kiss", 0x1F48B);
        n2i.put("kissing", 0x1F617);
        n2i.put("kissing_cat", 0x1F63D);
        n2i.put("kissing_smiling_eyes", 0x1F619);
        n2i.put("large_blue_circle", 0x1F535);
        n2i.put("large_blue_diamond", 0x1F537);
        n2i.put("large_orange_diamond", 0x1F536);
        n2i.put("last_quarter_moon", 0x1F317);
        n2i.put("last_quarter_moon_with_face", 0x1F31C);
        n2i.put("laughing", 0x1F606);
        n2i.put("ledger", 0x1F4D2);
        n2i.put("left_luggage", 0x1F6C5);
        n2i.put("left_right_arrow", 0x2194);
        n2i.put("leftwards_arrow_with_hook", 0x21A9);
        n2i.put("lemon", 0x1F34B);
        n2i.put("leopard", 0x1F406);
        n2i.put("light_rail", 0x1F688);
        n2i.put("link", 0x1F517);
        n2i.put("lock_with_ink_pen", 0x1F50F);
        n2i.put("lollipop", 0x1F36D);
        n2i.put("love_letter", 0x1F48C);
        n2i.put("low_brightness", 0x1F505);
        n2i.put("m", 0x24C2);
        n2i.put("mag_right", 0x1F50E);
        n2i.put("mailbox", 0x1F4EC);
        n2i.put("mailbox_closed", 0x1F4EA);
        n2i.put("mailbox_with_no_mail", 0x1F4ED);
        n2i.put("meat_on_bone", 0x1F356);
        n2i.put("melon", 0x1F348);
        n2i.put("microscope", 0x1F52C);
        n2i.put("milky_way", 0x1F30C);
        n2i.put("minibus", 0x1F690);
        n2i.put("money_with_wings", 0x1F4B8);
        n2i.put("monorail", 0x1F69D);
        n2i.put("mortar_board", 0x1F393);
        n2i.put("mountain_bicyclist", 0x1F6B5);
        n2i.put("mountain_cableway", 0x1F6A0);
        n2i.put("mountain_railway", 0x1F69E);
        n2i.put("mouse2", 0x1F401);
        n2i.put("moyai", 0x1F5FF);
        n2i.put("mushroom", 0x1F344);
        n2i.put("musical_keyboard", 0x1F3B9);
        n2i.put("musical_score", 0x1F3BC);
        n2i.put("mute", 0x1F507);
        n2i.put("name_badge", 0x1F4DB);
        n2i.put("negative_squared_cross_mark", 0x274E);
        n2i.put("neutral_face", 0x1F610);
        n2i.put("new_moon", 0x1F311);
        n2i.put("new_moon_with_face", 0x1F31A);
        n2i.put("newspaper", 0x1F4F0);
        n2i.put("ng", 0x1F196);
        n2i.put("no_bell", 0x1F515);
        n2i.put("no_bicycles", 0x1F6B3);
        n2i.put("no_entry", 0x26D4);
        n2i.put("no_entry_sign", 0x1F6AB);
        n2i.put("no_mobile_phones", 0x1F4F5);
        n2i.put("no_mouth", 0x1F636);
        n2i.put("no_pedestrians", 0x1F6B7);
        n2i.put("non_potable_water", 0x1F6B1);
        n2i.put("notebook", 0x1F4D3);
        n2i.put("notebook_with_decorative_cover", 0x1F4D4);
        n2i.put("nut_and_bolt", 0x1F529);
        n2i.put("on", 0x1F51B);
        n2i.put("oncoming_automobile", 0x1F698);
        n2i.put("oncoming_bus", 0x1F68D);
        n2i.put("oncoming_police_car", 0x1F694);
        n2i.put("oncoming_taxi", 0x1F696);
        n2i.put("open_file_folder", 0x1F4C2);
        n2i.put("open_mouth", 0x1F62E);
        n2i.put("orange_book", 0x1F4D9);
        n2i.put("outbox_tray", 0x1F4E4);
        n2i.put("ox", 0x1F402);
        n2i.put("page_facing_up", 0x1F4C4);
        n2i.put("page_with_curl", 0x1F4C3);
        n2i.put("pager", 0x1F4DF);
        n2i.put("panda_face", 0x1F43C);
        n2i.put("paperclip", 0x1F4CE);
        n2i.put("partly_sunny", 0x26C5);
        n2i.put("passport_control", 0x1F6C2);
        n2i.put("paw_prints", 0x1F43E);
        n2i.put("peach", 0x1F351);
        n2i.put("pear", 0x1F350);
        n2i.put("pencil2", 0x270F);
        n2i.put("performing_arts", 0x1F3AD);
        n2i.put("person_frowning", 0x1F64D);
        n2i.put("person_with_pouting_face", 0x1F64E);
        // "phone" and "telephone" share 0x260E.
        n2i.put("phone", 0x260E);
        n2i.put("pig2", 0x1F416);
        n2i.put("pig_nose", 0x1F43D);
        n2i.put("pineapple", 0x1F34D);
        n2i.put("pizza", 0x1F355);
        // "plus1" and "thumbsup" share 0x1F44D.
        n2i.put("plus1", 0x1F44D);
        n2i.put("poodle", 0x1F429);
        n2i.put("postal_horn", 0x1F4EF);
        n2i.put("potable_water", 0x1F6B0);
        n2i.put("pouch", 0x1F45D);
        n2i.put("poultry_leg", 0x1F357);
        n2i.put("pound", 0x1F4B7);
        n2i.put("pouting_cat", 0x1F63E);
        // "punch" and "facepunch" share 0x1F44A.
        n2i.put("punch", 0x1F44A);
        n2i.put("purse", 0x1F45B);
        n2i.put("pushpin", 0x1F4CC);
        n2i.put("put_litter_in_its_place", 0x1F6AE);
        n2i.put("rabbit2", 0x1F407);
        n2i.put("radio_button", 0x1F518);
        n2i.put("railway_car", 0x1F683);
        n2i.put("raised_hand", 0x1F64B);
        n2i.put("rat", 0x1F400);
        n2i.put("recycle", 0x267B);
        n2i.put("repeat", 0x1F501);
        n2i.put("repeat_one", 0x1F502);
        n2i.put("revolving_hearts", 0x1F49E);
        n2i.put("rooster", 0x1F413);
        n2i.put("rotating_light", 0x1F6A8);
        n2i.put("round_pushpin", 0x1F4CD);
        n2i.put("rowboat", 0x1F6A3);
        n2i.put("rugby_football", 0x1F3C9);
        n2i.put("running_shirt_with_sash", 0x1F3BD);
        n2i.put("scream_cat", 0x1F640);
        n2i.put("scroll", 0x1F4DC);
        n2i.put("see_no_evil", 0x1F648);
        n2i.put("seedling", 0x1F331);
        n2i.put("sheep", 0x1F411);
        // "shell" and "emoji_d83ddc1a" share 0x1F41A.
        n2i.put("shell", 0x1F41A);
        n2i.put("shoe", 0x1F45F);
        n2i.put("shower", 0x1F6BF);
        n2i.put("sleeping", 0x1F634);
        // "slot_machine" and "emoji_d83cdfb0" share 0x1F3B0.
        n2i.put("slot_machine", 0x1F3B0);
        n2i.put("small_blue_diamond", 0x1F539);
        n2i.put("small_orange_diamond", 0x1F538);
        n2i.put("small_red_triangle", 0x1F53A);
        n2i.put("small_red_triangle_down", 0x1F53B);
        n2i.put("smile_cat", 0x1F638);
        n2i.put("smiley_cat", 0x1F63A);
        n2i.put("smiling_imp", 0x1F608);
        n2i.put("smirk_cat", 0x1F63C);
        n2i.put("snail", 0x1F40C);
        n2i.put("snowboarder", 0x1F3C2);
        n2i.put("snowflake", 0x2744);
        n2i.put("soon", 0x1F51C);
        n2i.put("sos", 0x1F198);
        n2i.put("sound", 0x1F509);
        n2i.put("speak_no_evil", 0x1F64A);
        n2i.put("speech_balloon", 0x1F4AC);
        n2i.put("star2", 0x1F31F);
        n2i.put("steam_locomotive", 0x1F682);
        n2i.put("straight_ruler", 0x1F4CF);
        n2i.put("stuck_out_tongue", 0x1F61B);
        // "stuck_out_tongue_winking_eye" and "wink2" share 0x1F61C.
        n2i.put("stuck_out_tongue_winking_eye", 0x1F61C);
        n2i.put("sun_with_face", 0x1F31E);
        n2i.put("sunglasses", 0x1F60E);
        n2i.put("suspension_railway", 0x1F69F);
        n2i.put("sweat_smile", 0x1F605);
        n2i.put("sweet_potato", 0x1F360);
        n2i.put("symbols", 0x1F523);
        n2i.put("tanabata_tree", 0x1F38B);
        n2i.put("telephone_receiver", 0x1F4DE);
        n2i.put("telescope", 0x1F52D);
        n2i.put("thought_balloon", 0x1F4AD);
        // "ticket" and "emoji_d83cdfab" share 0x1F3AB.
        n2i.put("ticket", 0x1F3AB);
        n2i.put("tiger2", 0x1F405);
        n2i.put("tired_face", 0x1F62B);
        n2i.put("tongue", 0x1F445);
        n2i.put("tractor", 0x1F69C);
        n2i.put("tram", 0x1F68A);
        n2i.put("triangular_flag_on_post", 0x1F6A9);
        n2i.put("triangular_ruler", 0x1F4D0);
        n2i.put("triumph", 0x1F624);
        n2i.put("trolleybus", 0x1F68E);
        n2i.put("tropical_drink", 0x1F379);
        // "tshirt" and "shirt" share 0x1F455.
        n2i.put("tshirt", 0x1F455);
        n2i.put("turtle", 0x1F422);
        n2i.put("twisted_rightwards_arrows", 0x1F500);
        n2i.put("two_hearts", 0x1F495);
        n2i.put("two_men_holding_hands", 0x1F46C);
        n2i.put("two_women_holding_hands", 0x1F46D);
        n2i.put("u5408", 0x1F234);
        n2i.put("u7981", 0x1F232);
        n2i.put("vertical_traffic_light", 0x1F6A6);
        n2i.put("video_camera", 0x1F4F9);
        n2i.put("video_game", 0x1F3AE);
        n2i.put("violin", 0x1F3BB);
        n2i.put("volcano", 0x1F30B);
        n2i.put("waning_crescent_moon", 0x1F318);
        n2i.put("waning_gibbous_moon", 0x1F316);
        n2i.put("watch", 0x231A);
        n2i.put("water_buffalo", 0x1F403);
        n2i.put("wave", 0x1F44B);
        n2i.put("wavy_dash", 0x3030);
        n2i.put("waxing_crescent_moon", 0x1F312);
        n2i.put("waxing_gibbous_moon", 0x1F314);
        // "weary" and "emoji_d83dde14" share 0x1F629.
        n2i.put("weary", 0x1F629);
        n2i.put("whale2", 0x1F40B);
        n2i.put("white_check_mark", 0x2705);
        n2i.put("white_circle", 0x26AA);
        n2i.put("white_flower", 0x1F4AE);
        n2i.put("white_square", 0x2B1C);
        // "white_square_button" and "emoji_d83ddd33" share 0x1F533.
        n2i.put("white_square_button", 0x1F533);
        n2i.put("wine_glass", 0x1F377);
        n2i.put("womans_clothes", 0x1F45A);
        n2i.put("worried", 0x1F61F);
        n2i.put("wrench", 0x1F527);
        n2i.put("yen", 0x1F4B4);
        n2i.put("yum", 0x1F60B);
        n2i.put("speaker_with_three_sound_waves", 0x1F50A);
        n2i.put("email_symbol", 0x1F4E7);
        n2i.put("envelope_with_arrow_above", 0x1F4E9);
        n2i.put("high_speed_train", 0x1F684);
        n2i.put("wrapped_present", 0x1F4E6);
        n2i.put("night_with_stars", 0x1F303);
        n2i.put("back_with_left_arrow", 0x1F519);
        n2i.put("top_with_up_arrow", 0x1F51D);
        n2i.put("black_medium_square", 0x25FC);
        n2i.put("black_medium_small_square", 0x25FE);
        n2i.put("black_small_square", 0x25AA);
        n2i.put("white_medium_square", 0x25FB);
        n2i.put("white_medium_small_square", 0x25FD);
        n2i.put("white_small_square", 0x25AB);
        n2i.put("sparkle", 0x2747);
        // This is the last n2i put. A name added after it would replace any earlier value for the
        // same name.
        n2i.put("metro_black", 0x1F687);

        // SoftBank private-use characters to Unicode code points; later entries
        // for the same character replace earlier ones.
        softbank2integer.put((char) 0xE04A, 9728);
        // The (char) cast narrows the int literal to one UTF-16 unit, which is then boxed as a
        // Character key. Values are decimal code points: 9729 is 0x2601, the u2i key put under
        // "cloud".
        softbank2integer.put((char) 0xE049, 9729);
        softbank2integer.put((char) 0xE04B, 9748);
        softbank2integer.put((char) 0xE048, 9924);
        // 9889 is 0x26A1 (9728 plus 161).
        softbank2integer.put((char) 0xE13D, 9889);
        // 127744 is 0x1F300, the key u2i built from the pair D83C/DF00. Values above 65535 cannot
        // be stored as a single char, which is why the values are ints.
        softbank2integer.put((char) 0xE443, 127744);
        softbank2integer.put((char) 0xE43C, 127746);
        softbank2integer.put((char) 0xE04D, 127748);
        softbank2integer.put((char) 0xE449, 127749);
        softbank2integer.put((char) 0xE146, 127750);
        softbank2integer.put((char) 0xE44A, 127751);
        softbank2integer.put((char) 0xE44C, 127752);
        softbank2integer.put((char) 0xE43E, 127754);
        softbank2integer.put((char) 0xE04C, 127769);
        // 127775 is 0x1F31F. 0xE32F further down maps to the same value, so two chars reach one
        // key.
        softbank2integer.put((char) 0xE335, 127775);
        // 0xE024 to 0xE02F map to 128336 to 128347, the run 0x1F550 to 0x1F55B, in order.
        softbank2integer.put((char) 0xE024, 128336);
        softbank2integer.put((char) 0xE025, 128337);
        softbank2integer.put((char) 0xE026, 128338);
        softbank2integer.put((char) 0xE027, 128339);
        softbank2integer.put((char) 0xE028, 128340);
        softbank2integer.put((char) 0xE029, 128341);
        softbank2integer.put((char) 0xE02A, 128342);
        softbank2integer.put((char) 0xE02B, 128343);
        softbank2integer.put((char) 0xE02C, 128344);
        // 0xE02D is put again two lines down with 9200, which replaces 128345 here.
        softbank2integer.put((char) 0xE02D, 128345);
        softbank2integer.put((char) 0xE02E, 128346);
        softbank2integer.put((char) 0xE02F, 128347);
        // This second put for 0xE02D replaces 128345 with 9200, which is 0x23F0.
        softbank2integer.put((char) 0xE02D, 9200);
        // 0xE23F to 0xE24A map to 9800 to 9811, which is 0x2648 to 0x2653.
        softbank2integer.put((char) 0xE23F, 9800);
        softbank2integer.put((char) 0xE240, 9801);
        softbank2integer.put((char) 0xE241, 9802);
        softbank2integer.put((char) 0xE242, 9803);
        softbank2integer.put((char) 0xE243, 9804);
        softbank2integer.put((char) 0xE244, 9805);
        softbank2integer.put((char) 0xE245, 9806);
        softbank2integer.put((char) 0xE246, 9807);
        softbank2integer.put((char) 0xE247, 9808);
        softbank2integer.put((char) 0xE248, 9809);
        softbank2integer.put((char) 0xE249, 9810);
        softbank2integer.put((char) 0xE24A, 9811);
        // 9934 is 0x26CE (9728 plus 206).
        softbank2integer.put((char) 0xE24B, 9934);
        // 127808 is 0x1F340 (126976 plus 832).
        softbank2integer.put((char) 0xE110, 127808);
        softbank2integer.put((char) 0xE304, 127799);
        softbank2integer.put((char) 0xE118, 127809);
        softbank2integer.put((char) 0xE030, 127800);
        softbank2integer.put((char) 0xE032, 127801);
        softbank2integer.put((char) 0xE119, 127810);
        softbank2integer.put((char) 0xE447, 127811);
        softbank2integer.put((char) 0xE303, 127802);
        softbank2integer.put((char) 0xE305, 127803);
        softbank2integer.put((char) 0xE307, 127796);
        softbank2integer.put((char) 0xE308, 127797);
        softbank2integer.put((char) 0xE444, 127806);
        softbank2integer.put((char) 0xE345, 127822);
        softbank2integer.put((char) 0xE346, 127818);
        softbank2integer.put((char) 0xE347, 127827);
        softbank2integer.put((char) 0xE348, 127817);
        softbank2integer.put((char) 0xE349, 127813);
        softbank2integer.put((char) 0xE34A, 127814);
        // 128064 is 0x1F440 (128000 plus 64).
        softbank2integer.put((char) 0xE419, 128064);
        softbank2integer.put((char) 0xE41B, 128066);
        softbank2integer.put((char) 0xE41A, 128067);
        softbank2integer.put((char) 0xE41C, 128068);
        // 0xE409 maps here to 128069 (0x1F445), but it is put again further down with 128541
        // (0x1F61D), which replaces this value.
        softbank2integer.put((char) 0xE409, 128069);
        softbank2integer.put((char) 0xE31C, 128132);
        softbank2integer.put((char) 0xE31D, 128133);
        softbank2integer.put((char) 0xE31E, 128134);
        softbank2integer.put((char) 0xE31F, 128135);
        softbank2integer.put((char) 0xE320, 128136);
        // 0xE001 to 0xE005 map to 128102 to 128105 (0x1F466 to 0x1F469), skipping 0xE003, which
        // goes to 128139 elsewhere.
        softbank2integer.put((char) 0xE001, 128102);
        softbank2integer.put((char) 0xE002, 128103);
        softbank2integer.put((char) 0xE004, 128104);
        softbank2integer.put((char) 0xE005, 128105);
        softbank2integer.put((char) 0xE428, 128107);
        softbank2integer.put((char) 0xE152, 128110);
        softbank2integer.put((char) 0xE429, 128111);
        // 0xE515 to 0xE51C map to 128113 to 128120, which is 0x1F471 to 0x1F478.
        softbank2integer.put((char) 0xE515, 128113);
        softbank2integer.put((char) 0xE516, 128114);
        softbank2integer.put((char) 0xE517, 128115);
        softbank2integer.put((char) 0xE518, 128116);
        softbank2integer.put((char) 0xE519, 128117);
        softbank2integer.put((char) 0xE51A, 128118);
        softbank2integer.put((char) 0xE51B, 128119);
        softbank2integer.put((char) 0xE51C, 128120);
        softbank2integer.put((char) 0xE11B, 128123);
        softbank2integer.put((char) 0xE04E, 128124);
        softbank2integer.put((char) 0xE10C, 128125);
        softbank2integer.put((char) 0xE12B, 128126);
        // 128520 is 0x1F608 (128000 plus 520).
        softbank2integer.put((char) 0xE11A, 128520);
        softbank2integer.put((char) 0xE11C, 128128);
        softbank2integer.put((char) 0xE253, 128129);
        softbank2integer.put((char) 0xE51E, 128130);
        softbank2integer.put((char) 0xE51F, 128131);
        softbank2integer.put((char) 0xE134, 128014);
        softbank2integer.put((char) 0xE52E, 128020);
        softbank2integer.put((char) 0xE52F, 128023);
        softbank2integer.put((char) 0xE530, 128043);
        softbank2integer.put((char) 0xE526, 128024);
        softbank2integer.put((char) 0xE527, 128040);
        softbank2integer.put((char) 0xE528, 128018);
        softbank2integer.put((char) 0xE529, 128017);
        softbank2integer.put((char) 0xE10A, 128025);
        softbank2integer.put((char) 0xE441, 128026);
        softbank2integer.put((char) 0xE525, 128027);
        softbank2integer.put((char) 0xE522, 128032);
        softbank2integer.put((char) 0xE521, 128038);
        softbank2integer.put((char) 0xE523, 128036);
        // 0xE052 gets 128041 (0x1F429) here. A later put replaces it with 128054.
        softbank2integer.put((char) 0xE052, 128041);
        softbank2integer.put((char) 0xE019, 128031);
        softbank2integer.put((char) 0xE520, 128044);
        softbank2integer.put((char) 0xE053, 128045);
        softbank2integer.put((char) 0xE050, 128047);
        softbank2integer.put((char) 0xE04F, 128049);
        softbank2integer.put((char) 0xE054, 128051);
        softbank2integer.put((char) 0xE01A, 128052);
        softbank2integer.put((char) 0xE109, 128053);
        // The second put for 0xE052 replaces 128041 with 128054, which is 0x1F436.
        softbank2integer.put((char) 0xE052, 128054);
        softbank2integer.put((char) 0xE10B, 128055);
        softbank2integer.put((char) 0xE051, 128059);
        softbank2integer.put((char) 0xE524, 128057);
        softbank2integer.put((char) 0xE52A, 128058);
        softbank2integer.put((char) 0xE52B, 128046);
        softbank2integer.put((char) 0xE52C, 128048);
        softbank2integer.put((char) 0xE531, 128056);
        softbank2integer.put((char) 0xE536, 128062);
        // 128544 is 0x1F620 (128000 plus 544).
        softbank2integer.put((char) 0xE059, 128544);
        softbank2integer.put((char) 0xE403, 128553);
        softbank2integer.put((char) 0xE410, 128562);
        softbank2integer.put((char) 0xE058, 128542);
        // 0xE406 is put three times: 128565 here, then 128547, then 128555. Only the last
        // survives.
        softbank2integer.put((char) 0xE406, 128565);
        softbank2integer.put((char) 0xE40F, 128560);
        softbank2integer.put((char) 0xE40E, 128530);
        // 0xE106 gets 128525 (0x1F60D) here and is later replaced with 128571.
        softbank2integer.put((char) 0xE106, 128525);
        softbank2integer.put((char) 0xE404, 128548);
        // 128540 is 0x1F61C. After init, u2i holds the "stuck_out_tongue_winking_eye" id at that
        // key.
        softbank2integer.put((char) 0xE105, 128540);
        // This second put for 0xE409 replaces 128069 with 128541, which is 0x1F61D.
        softbank2integer.put((char) 0xE409, 128541);
        // 0xE056 gets 128523 (0x1F60B) here and is later replaced with 128522.
        softbank2integer.put((char) 0xE056, 128523);
        softbank2integer.put((char) 0xE418, 128536);
        softbank2integer.put((char) 0xE417, 128538);
        softbank2integer.put((char) 0xE40C, 128567);
        softbank2integer.put((char) 0xE40D, 128563);
        softbank2integer.put((char) 0xE057, 128515);
        // 0xE40A gets 128518 (0x1F606) here and is later replaced with 128524.
        softbank2integer.put((char) 0xE40A, 128518);
        // 0xE412 gets 128514 (0x1F602) here and is later replaced with 128569.
        softbank2integer.put((char) 0xE412, 128514);
        // This second put for 0xE056 replaces 128523 with 128522, which is 0x1F60A.
        softbank2integer.put((char) 0xE056, 128522);
        softbank2integer.put((char) 0xE414, 9786);
        softbank2integer.put((char) 0xE415, 128516);
        // 0xE413 gets 128546 (0x1F622) here and is later replaced with 128575.
        softbank2integer.put((char) 0xE413, 128546);
        softbank2integer.put((char) 0xE411, 128557);
        softbank2integer.put((char) 0xE40B, 128552);
        // This second of three puts for 0xE406 replaces 128565 with 128547 (0x1F623). The third
        // put replaces it again.
        softbank2integer.put((char) 0xE406, 128547);
        // 0xE416 gets 128545 (0x1F621) here, then 128574, then 128590.
        softbank2integer.put((char) 0xE416, 128545);
        // This second put for 0xE40A replaces 128518 with 128524, which is 0x1F60C.
        softbank2integer.put((char) 0xE40A, 128524);
        // 0xE407 gets 128534 (0x1F616) here and is later replaced with 128171.
        softbank2integer.put((char) 0xE407, 128534);
        softbank2integer.put((char) 0xE107, 128561);
        softbank2integer.put((char) 0xE408, 128554);
        softbank2integer.put((char) 0xE402, 128527);
        softbank2integer.put((char) 0xE108, 128531);
        softbank2integer.put((char) 0xE401, 128549);
        // This third put for 0xE406 leaves it at 128555, which is 0x1F62B.
        softbank2integer.put((char) 0xE406, 128555);
        softbank2integer.put((char) 0xE405, 128521);
        // This second put for 0xE412 replaces 128514 with 128569, which is 0x1F639.
        softbank2integer.put((char) 0xE412, 128569);
        // This second put for 0xE106 replaces 128525 with 128571, which is 0x1F63B.
        softbank2integer.put((char) 0xE106, 128571);
        // This second put for 0xE413 replaces 128546 with 128575, which is 0x1F63F.
        softbank2integer.put((char) 0xE413, 128575);
        // This second of three puts for 0xE416 gives 128574 (0x1F63E). It is replaced again a few
        // lines down.
        softbank2integer.put((char) 0xE416, 128574);
        softbank2integer.put((char) 0xE423, 128581);
        softbank2integer.put((char) 0xE424, 128582);
        softbank2integer.put((char) 0xE426, 128583);
        softbank2integer.put((char) 0xE012, 128587);
        softbank2integer.put((char) 0xE427, 128588);
        // This third put for 0xE416 leaves it at 128590, which is 0x1F64E.
        softbank2integer.put((char) 0xE416, 128590);
        softbank2integer.put((char) 0xE41D, 128591);
        softbank2integer.put((char) 0xE036, 127968);
        softbank2integer.put((char) 0xE038, 127970);
        softbank2integer.put((char) 0xE153, 127971);
        softbank2integer.put((char) 0xE155, 127973);
        softbank2integer.put((char) 0xE14D, 127974);
        softbank2integer.put((char) 0xE154, 127975);
        softbank2integer.put((char) 0xE158, 127976);
        softbank2integer.put((char) 0xE501, 127977);
        softbank2integer.put((char) 0xE156, 127978);
        softbank2integer.put((char) 0xE157, 127979);
        // 9962 is 0x26EA (9728 plus 234).
        softbank2integer.put((char) 0xE037, 9962);
        softbank2integer.put((char) 0xE121, 9970);
        softbank2integer.put((char) 0xE504, 127980);
        softbank2integer.put((char) 0xE505, 127983);
        softbank2integer.put((char) 0xE506, 127984);
        softbank2integer.put((char) 0xE508, 127981);
        // 0xE202 gets 9875 (0x2693) here and is later replaced with 128674.
        softbank2integer.put((char) 0xE202, 9875);
        // 0xE30B gets 127982 (0x1F3EE) here and is later replaced with 127862.
        softbank2integer.put((char) 0xE30B, 127982);
        softbank2integer.put((char) 0xE03B, 128507);
        softbank2integer.put((char) 0xE509, 128508);
        softbank2integer.put((char) 0xE51D, 128509);
        // 0xE007 is put twice in a row. The second value, 128095, replaces 128094 at once.
        softbank2integer.put((char) 0xE007, 128094);
        // This put replaces 128094 (0x1F45E) with 128095 (0x1F45F) for 0xE007.
        softbank2integer.put((char) 0xE007, 128095);
        softbank2integer.put((char) 0xE13E, 128096);
        softbank2integer.put((char) 0xE31A, 128097);
        softbank2integer.put((char) 0xE31B, 128098);
        // This second put for 0xE536 replaces 128062 (0x1F43E) with 128099, which is 0x1F463.
        softbank2integer.put((char) 0xE536, 128099);
        softbank2integer.put((char) 0xE006, 128085);
        softbank2integer.put((char) 0xE10E, 128081);
        softbank2integer.put((char) 0xE302, 128084);
        softbank2integer.put((char) 0xE318, 128082);
        softbank2integer.put((char) 0xE319, 128087);
        softbank2integer.put((char) 0xE321, 128088);
        softbank2integer.put((char) 0xE322, 128089);
        softbank2integer.put((char) 0xE323, 128092);
        softbank2integer.put((char) 0xE12F, 128176);
        softbank2integer.put((char) 0xE149, 128177);
        softbank2integer.put((char) 0xE14A, 128185);
        // Each flag char maps to its own numeric value, so 0xE513 gives 58643 and a u2i lookup
        // uses the private-use value unchanged.
        softbank2integer.put((char) 0xE513, 58643);
        softbank2integer.put((char) 0xE50E, 58638);
        softbank2integer.put((char) 0xE511, 58641);
        softbank2integer.put((char) 0xE50D, 58637);
        softbank2integer.put((char) 0xE510, 58640);
        softbank2integer.put((char) 0xE50F, 58639);
        softbank2integer.put((char) 0xE50B, 58635);
        softbank2integer.put((char) 0xE514, 58644);
        softbank2integer.put((char) 0xE512, 58642);
        softbank2integer.put((char) 0xE50C, 58636);
        softbank2integer.put((char) 0xE11D, 128293);
        softbank2integer.put((char) 0xE116, 128296);
        softbank2integer.put((char) 0xE113, 128299);
        // 0xE23E gets 128302 (0x1F52E) and is replaced on the next line with 128303 (0x1F52F).
        softbank2integer.put((char) 0xE23E, 128302);
        // This put replaces 128302 with 128303 for 0xE23E.
        softbank2integer.put((char) 0xE23E, 128303);
        softbank2integer.put((char) 0xE209, 128304);
        softbank2integer.put((char) 0xE031, 128305);
        softbank2integer.put((char) 0xE13B, 128137);
        softbank2integer.put((char) 0xE30F, 128138);
        softbank2integer.put((char) 0xE532, 127344);
        softbank2integer.put((char) 0xE533, 127345);
        softbank2integer.put((char) 0xE534, 127374);
        softbank2integer.put((char) 0xE535, 127358);
        softbank2integer.put((char) 0xE314, 127872);
        softbank2integer.put((char) 0xE112, 127873);
        softbank2integer.put((char) 0xE34B, 127874);
        softbank2integer.put((char) 0xE033, 127876);
        softbank2integer.put((char) 0xE448, 127877);
        softbank2integer.put((char) 0xE143, 127884);
        softbank2integer.put((char) 0xE117, 127878);
        softbank2integer.put((char) 0xE310, 127880);
        softbank2integer.put((char) 0xE312, 127881);
        softbank2integer.put((char) 0xE436, 127885);
        softbank2integer.put((char) 0xE438, 127886);
        softbank2integer.put((char) 0xE43A, 127890);
        softbank2integer.put((char) 0xE43B, 127887);
        softbank2integer.put((char) 0xE440, 127879);
        softbank2integer.put((char) 0xE442, 127888);
        softbank2integer.put((char) 0xE445, 127875);
        softbank2integer.put((char) 0xE446, 127889);
        // 9742 is 0x260E (9728 plus 14). After init, u2i holds the "phone" id for that key.
        softbank2integer.put((char) 0xE009, 9742);
        softbank2integer.put((char) 0xE00A, 128241);
        softbank2integer.put((char) 0xE104, 128242);
        softbank2integer.put((char) 0xE301, 128221);
        softbank2integer.put((char) 0xE00B, 128224);
        softbank2integer.put((char) 0xE103, 128233);
        // 0xE101 gets 128234 (0x1F4EA) and is replaced on the next line.
        softbank2integer.put((char) 0xE101, 128234);
        // This put replaces 128234 with 128235, which is 0x1F4EB, for 0xE101.
        softbank2integer.put((char) 0xE101, 128235);
        softbank2integer.put((char) 0xE102, 128238);
        softbank2integer.put((char) 0xE142, 128226);
        softbank2integer.put((char) 0xE317, 128227);
        softbank2integer.put((char) 0xE14B, 128225);
        softbank2integer.put((char) 0xE11F, 128186);
        softbank2integer.put((char) 0xE00C, 128187);
        softbank2integer.put((char) 0xE11E, 128188);
        softbank2integer.put((char) 0xE316, 128189);
        softbank2integer.put((char) 0xE126, 128191);
        softbank2integer.put((char) 0xE127, 128192);
        // 9986 is 0x2702 (9984 plus 2).
        softbank2integer.put((char) 0xE313, 9986);
        softbank2integer.put((char) 0xE148, 128214);
        softbank2integer.put((char) 0xE016, 9918);
        softbank2integer.put((char) 0xE014, 9971);
        softbank2integer.put((char) 0xE015, 127934);
        softbank2integer.put((char) 0xE018, 9917);
        softbank2integer.put((char) 0xE013, 127935);
        softbank2integer.put((char) 0xE42A, 127936);
        softbank2integer.put((char) 0xE132, 127937);
        softbank2integer.put((char) 0xE115, 127939);
        softbank2integer.put((char) 0xE017, 127940);
        softbank2integer.put((char) 0xE131, 127942);
        softbank2integer.put((char) 0xE42B, 127944);
        softbank2integer.put((char) 0xE42D, 127946);
        softbank2integer.put((char) 0xE01E, 128643);
        softbank2integer.put((char) 0xE434, 128647);
        softbank2integer.put((char) 0xE01F, 128645);
        softbank2integer.put((char) 0xE01B, 128663);
        softbank2integer.put((char) 0xE42E, 128665);
        softbank2integer.put((char) 0xE159, 128652);
        softbank2integer.put((char) 0xE150, 128655);
        // This second put for 0xE202 replaces 9875 with 128674, which is 0x1F6A2.
        softbank2integer.put((char) 0xE202, 128674);
        softbank2integer.put((char) 0xE01D, 9992);
        softbank2integer.put((char) 0xE01C, 9973);
        softbank2integer.put((char) 0xE039, 128649);
        softbank2integer.put((char) 0xE10D, 128640);
        softbank2integer.put((char) 0xE135, 128676);
        softbank2integer.put((char) 0xE15A, 128661);
        softbank2integer.put((char) 0xE42F, 128666);
        softbank2integer.put((char) 0xE430, 128658);
        softbank2integer.put((char) 0xE431, 128657);
        softbank2integer.put((char) 0xE432, 128659);
        softbank2integer.put((char) 0xE03A, 9981);
        softbank2integer.put((char) 0xE14F, 127359);
        softbank2integer.put((char) 0xE14E, 128677);
        softbank2integer.put((char) 0xE137, 128679);
        softbank2integer.put((char) 0xE123, 9832);
        softbank2integer.put((char) 0xE122, 9978);
        softbank2integer.put((char) 0xE124, 127905);
        softbank2integer.put((char) 0xE433, 127906);
        softbank2integer.put((char) 0xE03C, 127908);
        softbank2integer.put((char) 0xE03D, 127909);
        softbank2integer.put((char) 0xE507, 127910);
        softbank2integer.put((char) 0xE30A, 127911);
        softbank2integer.put((char) 0xE502, 127912);
        softbank2integer.put((char) 0xE503, 127913);
        softbank2integer.put((char) 0xE125, 127915);
        softbank2integer.put((char) 0xE324, 127916);
        // 126980 is 0x1F004, the u2i key built from the pair D83C/DC04.
        softbank2integer.put((char) 0xE12D, 126980);
        softbank2integer.put((char) 0xE130, 127919);
        softbank2integer.put((char) 0xE133, 127920);
        softbank2integer.put((char) 0xE42C, 127921);
        softbank2integer.put((char) 0xE03E, 127925);
        softbank2integer.put((char) 0xE326, 127926);
        softbank2integer.put((char) 0xE040, 127927);
        softbank2integer.put((char) 0xE041, 127928);
        softbank2integer.put((char) 0xE042, 127930);
        // 12349 is 0x303D (12288 plus 61).
        softbank2integer.put((char) 0xE12C, 12349);
        softbank2integer.put((char) 0xE008, 128247);
        softbank2integer.put((char) 0xE12A, 128250);
        softbank2integer.put((char) 0xE128, 128251);
        softbank2integer.put((char) 0xE129, 128252);
        softbank2integer.put((char) 0xE003, 128139);
        softbank2integer.put((char) 0xE034, 128141);
        softbank2integer.put((char) 0xE035, 128142);
        softbank2integer.put((char) 0xE111, 128143);
        softbank2integer.put((char) 0xE306, 128144);
        softbank2integer.put((char) 0xE425, 128145);
        softbank2integer.put((char) 0xE43D, 128146);
        softbank2integer.put((char) 0xE207, 128286);
        // 169 and 174 are 0xA9 and 0xAE, and 8482 on the entry after them is 0x2122. These targets
        // are below 0x2000.
        softbank2integer.put((char) 0xE24E, 169);
        softbank2integer.put((char) 0xE24F, 174);
        softbank2integer.put((char) 0xE537, 8482);
        softbank2integer.put((char) 0xE20B, 128246);
        softbank2integer.put((char) 0xE250, 128243);
        softbank2integer.put((char) 0xE251, 128244);
        softbank2integer.put((char) 0xE120, 127828);
        softbank2integer.put((char) 0xE342, 127833);
        softbank2integer.put((char) 0xE046, 127856);
        softbank2integer.put((char) 0xE340, 127836);
        softbank2integer.put((char) 0xE339, 127838);
        softbank2integer.put((char) 0xE147, 127859);
        softbank2integer.put((char) 0xE33A, 127846);
        softbank2integer.put((char) 0xE33B, 127839);
        softbank2integer.put((char) 0xE33C, 127841);
        softbank2integer.put((char) 0xE33D, 127832);
        softbank2integer.put((char) 0xE33E, 127834);
        softbank2integer.put((char) 0xE33F, 127837);
        softbank2integer.put((char) 0xE341, 127835);
        softbank2integer.put((char) 0xE343, 127842);
        softbank2integer.put((char) 0xE344, 127843);
        softbank2integer.put((char) 0xE34C, 127857);
        softbank2integer.put((char) 0xE34D, 127858);
        softbank2integer.put((char) 0xE43F, 127847);
        softbank2integer.put((char) 0xE043, 127860);
        softbank2integer.put((char) 0xE045, 9749);
        softbank2integer.put((char) 0xE044, 127864);
        softbank2integer.put((char) 0xE047, 127866);
        softbank2integer.put((char) 0xE338, 127861);
        softbank2integer.put((char) 0xE30B, 127862);
        softbank2integer.put((char) 0xE30C, 127867);
        // 8599, 8600, 8598 and 8601 are 0x2197, 0x2198, 0x2196 and 0x2199.
        softbank2integer.put((char) 0xE236, 8599);
        softbank2integer.put((char) 0xE238, 8600);
        softbank2integer.put((char) 0xE237, 8598);
        softbank2integer.put((char) 0xE239, 8601);
        // 11014 and 11015 are 0x2B06 and 0x2B07, and 10145 is 0x27A1.
        softbank2integer.put((char) 0xE232, 11014);
        softbank2integer.put((char) 0xE233, 11015);
        softbank2integer.put((char) 0xE234, 10145);
        softbank2integer.put((char) 0xE235, 11013);
        softbank2integer.put((char) 0xE23A, 9654);
        softbank2integer.put((char) 0xE23B, 9664);
        softbank2integer.put((char) 0xE23C, 9193);
        softbank2integer.put((char) 0xE23D, 9194);
        softbank2integer.put((char) 0xE332, 11093);
        // 0xE333 gets 10060 (0x274C) and is replaced on the next line.
        softbank2integer.put((char) 0xE333, 10060);
        // This put replaces 10060 with 10062, which is 0x274E, for 0xE333.
        softbank2integer.put((char) 0xE333, 10062);
        softbank2integer.put((char) 0xE021, 10071);
        softbank2integer.put((char) 0xE020, 10067);
        softbank2integer.put((char) 0xE336, 10068);
        softbank2integer.put((char) 0xE337, 10069);
        softbank2integer.put((char) 0xE211, 10175);
        softbank2integer.put((char) 0xE022, 10084);
        // 0xE327 is put four times: 128147, 128149, 128150 and 128158. Only the last survives.
        softbank2integer.put((char) 0xE327, 128147);
        softbank2integer.put((char) 0xE023, 128148);
        // This second put for 0xE327 gives 128149 (0x1F495). It is replaced at once.
        softbank2integer.put((char) 0xE327, 128149);
        // This third put for 0xE327 gives 128150 (0x1F496). It is replaced further down.
        softbank2integer.put((char) 0xE327, 128150);
        softbank2integer.put((char) 0xE328, 128151);
        softbank2integer.put((char) 0xE329, 128152);
        softbank2integer.put((char) 0xE32A, 128153);
        softbank2integer.put((char) 0xE32B, 128154);
        softbank2integer.put((char) 0xE32C, 128155);
        softbank2integer.put((char) 0xE32D, 128156);
        softbank2integer.put((char) 0xE437, 128157);
        // This fourth put for 0xE327 leaves it at 128158, which is 0x1F49E.
        softbank2integer.put((char) 0xE327, 128158);
        softbank2integer.put((char) 0xE204, 128159);
        // 9829, 9824, 9830 and 9827 are 0x2665, 0x2660, 0x2666 and 0x2663.
        softbank2integer.put((char) 0xE20C, 9829);
        softbank2integer.put((char) 0xE20E, 9824);
        softbank2integer.put((char) 0xE20D, 9830);
        softbank2integer.put((char) 0xE20F, 9827);
        softbank2integer.put((char) 0xE30E, 128684);
        softbank2integer.put((char) 0xE208, 128685);
        softbank2integer.put((char) 0xE20A, 9855);
        softbank2integer.put((char) 0xE252, 9888);
        softbank2integer.put((char) 0xE136, 128690);
        softbank2integer.put((char) 0xE201, 128694);
        softbank2integer.put((char) 0xE138, 128697);
        softbank2integer.put((char) 0xE139, 128698);
        softbank2integer.put((char) 0xE13F, 128704);
        softbank2integer.put((char) 0xE151, 128699);
        softbank2integer.put((char) 0xE140, 128701);
        softbank2integer.put((char) 0xE309, 128702);
        softbank2integer.put((char) 0xE13A, 128700);
        // 127378 is 0x1F192 (126976 plus 402).
        softbank2integer.put((char) 0xE214, 127378);
        softbank2integer.put((char) 0xE229, 127380);
        softbank2integer.put((char) 0xE212, 127381);
        softbank2integer.put((char) 0xE24D, 127383);
        softbank2integer.put((char) 0xE213, 127385);
        softbank2integer.put((char) 0xE12E, 127386);
        softbank2integer.put((char) 0xE203, 127489);
        softbank2integer.put((char) 0xE228, 127490);
        // 12953 and 12951 are 0x3299 and 0x3297.
        softbank2integer.put((char) 0xE315, 12953);
        softbank2integer.put((char) 0xE30D, 12951);
        // 127568 is 0x1F250. After init, u2i holds the "ideograph_advantage" id for that key.
        softbank2integer.put((char) 0xE226, 127568);
        softbank2integer.put((char) 0xE10F, 128161);
        softbank2integer.put((char) 0xE334, 128162);
        softbank2integer.put((char) 0xE311, 128163);
        softbank2integer.put((char) 0xE13C, 128164);
        softbank2integer.put((char) 0xE331, 128166);
        softbank2integer.put((char) 0xE330, 128168);
        softbank2integer.put((char) 0xE05A, 128169);
        softbank2integer.put((char) 0xE14C, 128170);
        // This second put for 0xE407 replaces 128534 with 128171, which is 0x1F4AB.
        softbank2integer.put((char) 0xE407, 128171);
        softbank2integer.put((char) 0xE32E, 10024);
        softbank2integer.put((char) 0xE205, 10036);
        softbank2integer.put((char) 0xE206, 10035);
        // 0xE219 is put three times: 9898 (0x26AA), 9899 (0x26AB) and 128308. Only the last
        // survives.
        softbank2integer.put((char) 0xE219, 9898);
        // This second put for 0xE219 gives 9899, which is replaced on the next line.
        softbank2integer.put((char) 0xE219, 9899);
        // This third put for 0xE219 leaves it at 128308, which is 0x1F534.
        softbank2integer.put((char) 0xE219, 128308);
        softbank2integer.put((char) 0xE21A, 128306);
        softbank2integer.put((char) 0xE21B, 128307);
        // 127775 is the same target already given to 0xE335, so both chars reach 0x1F31F.
        softbank2integer.put((char) 0xE32F, 127775);
        softbank2integer.put((char) 0xE114, 128269);
        softbank2integer.put((char) 0xE144, 128274);
        softbank2integer.put((char) 0xE145, 128275);
        softbank2integer.put((char) 0xE03F, 128273);
        softbank2integer.put((char) 0xE325, 128276);
        softbank2integer.put((char) 0xE24C, 128285);
        // 9994 and 9996 (on the next entry) are 0x270A and 0x270C.
        softbank2integer.put((char) 0xE010, 9994);
        softbank2integer.put((char) 0xE011, 9996);
        softbank2integer.put((char) 0xE00D, 128074);
        softbank2integer.put((char) 0xE00E, 128077);
        // 9757 is 0x261D (9728 plus 29).
        softbank2integer.put((char) 0xE00F, 9757);
        softbank2integer.put((char) 0xE22E, 128070);
        softbank2integer.put((char) 0xE22F, 128071);
        softbank2integer.put((char) 0xE230, 128072);
        softbank2integer.put((char) 0xE231, 128073);
        softbank2integer.put((char) 0xE41E, 128075);
        softbank2integer.put((char) 0xE41F, 128079);
        softbank2integer.put((char) 0xE420, 128076);
        // 128078 is 0x1F44E. After init, u2i holds the "minus1" id for that key.
        softbank2integer.put((char) 0xE421, 128078);
        softbank2integer.put((char) 0xE422, 128080);
        // 128013 is 0x1F40D, the key built from the pair D83D/DC0D.
        softbank2integer.put((char) 0xE52D, 128013);
        softbank2integer.put((char) 0xE055, 128039);
        // 0xE50A maps to its own value, 58634, which is the u2i key put under "one_zero_nine".
        // This is the last statement of init.
        softbank2integer.put((char) 0xE50A, 58634);
    }
}
