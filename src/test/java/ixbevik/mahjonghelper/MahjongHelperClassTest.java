/*
 * Checks that the helper finds numbers after a given prefix, with commas or spaces between them
 * and other transforms ahead of it, reads an empty string as zero, and cuts folders and extensions
 * off image names.
 */
package ixbevik.mahjonghelper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MahjongHelperClassTest
{
	@Test
	void readsTransformsAttributesAndImageNames()
	{
		assertArrayEquals(new float[] {34, -50.5f}, MahjongHelperClass.getTwoFloats("translate(34,-50.5)", "translate("));
		assertArrayEquals(new float[] {34, 50}, MahjongHelperClass.getTwoFloats("scale(2) translate( 34 50 )", "translate("));
		assertArrayEquals(new float[] {1, 0, 0, 1, 17, 25}, MahjongHelperClass.getSixFloats("matrix(1, 0 0,1,17,25)", "matrix("));
		assertEquals(0f, MahjongHelperClass.getFloat(""));
		assertEquals(12.5f, MahjongHelperClass.getFloat("12.5"));
		assertEquals("aaa", MahjongHelperClass.getImageName("aaa.png"));
		assertEquals("ccc", MahjongHelperClass.getImageName("tiles/ccc.png"));
	}
}
