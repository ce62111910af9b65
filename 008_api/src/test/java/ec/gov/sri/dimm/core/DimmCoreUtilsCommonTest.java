/*
 * Checks cedula and RUC validation by example: valid numbers pass, and a bad check digit,
 * province, third digit, establishment, length, letter or null fails.
 */
package ec.gov.sri.dimm.core;

import static ec.gov.sri.dimm.core.DimmCoreUtilsCommon.isValidCedula;
import static ec.gov.sri.dimm.core.DimmCoreUtilsCommon.isValidRuc;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Verificación de cédulas y RUC.
 */
class DimmCoreUtilsCommonTest
{
  @Test
  void cedulaModulo10()
  {
    // Under the mod 10 rule, the digits 171003406 times 2,1,2,... (products over 9 less 9) sum to
    // 25, and 30 minus 25 is 5, the last digit.
    assertTrue(isValidCedula("1710034065"));
    assertTrue(isValidCedula("0912345675"));
    assertTrue(isValidCedula("0102030400"), "check digit 0");
    assertFalse(isValidCedula("1710034064"), "wrong check digit");
    assertFalse(isValidCedula("2510034065"), "province 25 does not exist");
    assertFalse(isValidCedula("0010034065"), "province 00");
    assertFalse(isValidCedula("1760034065"), "third digit 6 is not a person");
    assertFalse(isValidCedula("171003406"));
    assertFalse(isValidCedula("17100340a5"));
    assertFalse(isValidCedula(null));
  }

  @Test
  void rucPersonaNaturalSociedadPrivadaYSectorPublico()
  {
    assertTrue(isValidRuc("1710034065001"), "natural person: cedula + establishment");
    assertFalse(isValidRuc("1710034064001"));
    assertFalse(isValidRuc("1710034065000"), "establishment 000");

    // The digits 179001167 times 4,3,2,7,6,5,4,3,2 sum to 84; 84 mod 11 is 7, and 11 minus 7 is 4,
    // the tenth digit.
    assertTrue(isValidRuc("1790011674001"), "private company, mod 11 on 9 digits");
    assertTrue(isValidRuc("1792631017001"));
    assertFalse(isValidRuc("1790011675001"));
    assertFalse(isValidRuc("1790011674000"));

    // The digits 17600015 times 3,2,7,6,5,4,3,2 sum to 72; 11 minus (72 mod 11) gives 5, the ninth
    // digit, which is followed by 0001.
    assertTrue(isValidRuc("1760001550001"), "public entity, mod 11 on 8 digits");
    assertTrue(isValidRuc("0960000060001"));
    assertFalse(isValidRuc("1760001560001"));
    assertFalse(isValidRuc("1760001550000"));

    assertFalse(isValidRuc("1770011674001"), "third digit 7 is not used");
    assertFalse(isValidRuc("3190011674001"), "province 31");
    assertFalse(isValidRuc("179001167400"));
    assertFalse(isValidRuc(null));
  }
}
