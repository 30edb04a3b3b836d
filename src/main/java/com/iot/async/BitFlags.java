/*
 * Static predicates that test one flag bit of an int code, or compare a code against fixed values.
 * Each bit test ORs the code with a mask that has all sixteen low bits set except the tested one,
 * then checks for exactly 65535. The result is true only when the tested bit is set and no bit at
 * or above 65536 is set. For example, isBitFourSet(6) gives 6 | 65531 = 65535, which is true.
 * isBitFourSet(3) gives 65531, which is false. isBitFourSet(65540) gives 131071, which is false
 * even though bit 4 is set.
 */
package com.iot.async;

public class BitFlags {

	private final int bitOne = 1;
	private final int bitTwo = 2;
	private final int bitFour = 4;
	private final int bitSixteen = 16;
	private final int bitThirtyTwo = 32;
	private final int bitSixtyFour = 64;
	private final int bitOneTwentyEight = 128;
	private final int bitTwoFiftySix = 256;
	private final int bitTwoThousandFortyEight = 2048;
	private final int bitFourThousandNinetySix = 4096;
	private final int bitEightThousandOneNinetyTwo = 8192;
	private final int bitSixteenThousandThreeEightyFour = 16384;

	// Masks with every low 16 bit set except the tested one
	private static final int maskClearBitOne = 65534;
	/**
	 * Each mask is 65535 minus the bit it tests, for example 65535 - 2 = 65533.
	 */
	private static final int maskClearBitTwo = 65533;
	private static final int maskClearBitFour = 65531;
	private static final int maskClearBitSixteen = 65519;
	private static final int maskClearBitThirtyTwo = 65503;
	private static final int maskClearBitSixtyFour = 65471;
	private static final int maskClearBitOneTwentyEight = 65407;
	private static final int maskClearBitTwoFiftySix = 65279;
	/**
	 * 65535 - 2048 = 63487, so bit 2048 is the only zero in the low sixteen bits.
	 */
	private static final int maskClearBitTwoThousandFortyEight = 63487;
	private static final int maskClearBitFourThousandNinetySix = 61439;
	private static final int maskClearBitEightThousandOneNinetyTwo = 57343;
	private static final int maskClearBitSixteenThousandThreeEightyFour = 49151;

	/**
	 * Gives the same result as isBitSixteenSet, so both names follow the same rule.
	 */
	public static boolean isBitSixteenFlag(int code) {
		return isBitSixteenSet(code);
	}

	public static boolean isBitOneSet(int code) {
		code |= maskClearBitOne;

		// Any negative code also fails here, because its high bits stay set after the OR.
		return code == 65535;
	}

	public static boolean isBitTwoSet(int code) {
		code |= maskClearBitTwo;

		return code == 65535;
	}

	public static boolean isBitFourSet(int code) {
		code |= maskClearBitFour;

		return code == 65535;
	}

	public static boolean isBitSixteenSet(int code) {
		code |= maskClearBitSixteen;

		return code == 65535;
	}

	public static boolean isBitThirtyTwoSet(int code) {
		code |= maskClearBitThirtyTwo;

		return code == 65535;
	}

	public static boolean isBitSixtyFourSet(int code) {
		code |= maskClearBitSixtyFour;

		return code == 65535;
	}

	public static boolean isBitOneTwentyEightSet(int code) {
		code |= maskClearBitOneTwentyEight;

		return code == 65535;
	}

	public static boolean isBitTwoFiftySixSet(int code) {
		code |= maskClearBitTwoFiftySix;

		return code == 65535;
	}

	public static boolean isKnownCode(int code) {
		// True only for these seven exact values, with no bit testing involved.
		return code == 5 || code == 24 || code == 7 || code == 11 || code == 12 || code == 82 || code == 81;
	}

	public static boolean isCodeEightyEight(int code) {
		return code == 88;
	}

	public static boolean isCodeNinetyEight(int code) {
		return code == 98;
	}

	public static boolean isBitTwoThousandFortyEightSet(int code) {
		code |= maskClearBitTwoThousandFortyEight;

		return code == 65535;
	}

	public static boolean isBitFourThousandNinetySixSet(int code) {
		code |= maskClearBitFourThousandNinetySix;

		return code == 65535;
	}

	public static boolean isBitEightThousandOneNinetyTwoSet(int code) {
		code |= maskClearBitEightThousandOneNinetyTwo;

		return code == 65535;
	}

	public static boolean isBitSixteenThousandThreeEightyFourSet(int code) {
		code |= maskClearBitSixteenThousandThreeEightyFour;

		// For example, 16384 | 49151 = 65535 is true, while 16384 + 65536 gives 131071, which is
		// false.
		return code == 65535;
	}

}
