/*
 * Bundles several unrelated behaviours in one class, chosen by the integer type field and acted on
 * through the untyped target. The behaviours are a toast shown when an update check is already
 * running, swipe-dismiss setup, holding a toggle group, network-report callbacks, and Reed-Solomon
 * error correction over a GaloisField held in target. Each method casts target to the type it
 * needs, so the constructor used must match the method later called. decodeErrors computes
 * syndromes, runs the extended Euclidean algorithm to get the error locator and evaluator, finds
 * error positions by trying every field element, and XORs the computed magnitudes into the
 * received array.
 */
package app.settings.actions;

import algebra.Polynomial;
import app.codec.galois.GaloisField;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import android.util.Log;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tencent.tmsbeacon.base.net.BResponse;
import com.tencent.tmsbeacon.base.net.call.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

public final class Dispatcher implements Callback {
    // Object the selected behaviour works on; its type depends on the type field.
    public Object target;
    // Selects which of the implemented behaviours this instance performs.
    public int type;

    public Dispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /** Type 0: a manual update check met one already running; tells the screen in target. */
    public final void dispatch() {
        // Status 4 picks the download-in-progress message, and any other status picks the
        // checking-for-updates message; target must be a Context for the toast.
        String msg = com.zennerix.app.ui.MainActivity.updateState.status == 4 ? "新版本正在下载中…" : "正在检查更新…";
        android.widget.Toast.makeText((android.content.Context) this.target, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public Dispatcher(SwipeDismissBehavior swipeDismissBehavior) {
        // Type 10 leaves target null; getClass() throws on a null behaviour before anything is
        // configured, and the two alpha distances are fractions of the view's width.
        this.type = 10;
        swipeDismissBehavior.getClass();
        swipeDismissBehavior.setStartAlphaSwipeDistance(0.1f);
        swipeDismissBehavior.setEndAlphaSwipeDistance(0.6f);
        swipeDismissBehavior.setSwipeDirection(0);
    }

    public Dispatcher(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(4, materialButtonToggleGroup);
    }

    // Corrects the received words in place using Reed-Solomon syndromes and the Euclidean algorithm.
    public final void decodeErrors(int twoS, int[] received) throws ReedSolomonException {
        // target must be the GaloisField; coefficients are stored highest degree first, as the
        // monomial and shift code below shows, so index 0 holds the highest power.
        Polynomial poly = new Polynomial((GaloisField) this.target, received);
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        // Syndrome i is received(alpha^(generatorBase+i)), stored reversed: for twoS = 4, syndrome
        // 0 lands at index 3, the constant term. If all are zero the word is left unchanged.
        for (int i = 0; i < twoS; i++) {
            GaloisField galoisField = (GaloisField) this.target;
            int exponent = galoisField.generatorBase + i;
            int eval = poly.evaluateAt(galoisField.expTable[exponent]);
            syndromeCoefficients[(twoS - 1) - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        if (noError) {
            return;
        }
        Polynomial rLast = new Polynomial((GaloisField) this.target, syndromeCoefficients);
        GaloisField galoisField2 = (GaloisField) this.target;
        galoisField2.getClass();
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x^twoS as a length twoS+1 array with only the leading entry 1, e.g. [1,0,0,0,0]
        // for twoS = 4; the swap makes the higher-degree polynomial the first dividend.
        int[] terms = new int[twoS + 1];
        terms[0] = 1;
        Polynomial r = new Polynomial(galoisField2, terms);
        if (r.getDegree() >= rLast.getDegree()) {
            Polynomial temp = r;
            r = rLast;
            rLast = temp;
        }
        GaloisField galoisField3 = (GaloisField) this.target;
        // t is the Bezout coefficient of the syndrome polynomial, starting at 1 with tLast at 0,
        // and ends as a constant multiple of the error locator.
        Polynomial tLast = galoisField3.zeroPoly;
        Polynomial t = galoisField3.onePoly;
        // The loop stops once the remainder degree falls below twoS/2, below 2 for twoS = 4, and r
        // is then the error evaluator.
        while (r.getDegree() >= twoS / 2) {
            if (r.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            Polynomial q = ((GaloisField) this.target).zeroPoly;
            int leadingCoefficient = r.getCoefficient(r.getDegree());
            int dltInverse = ((GaloisField) this.target).inverse(leadingCoefficient);
            // Long division of rLast by r: each pass cancels rLast's leading term with scale times
            // x^degreeDiff times r, adds that monomial to q, and repeats until rLast's degree
            // drops below r's.
            while (rLast.getDegree() >= r.getDegree() && !rLast.isZero()) {
                int degreeDiff = rLast.getDegree() - r.getDegree();
                int scale = ((GaloisField) this.target).multiply(rLast.getCoefficient(rLast.getDegree()), dltInverse);
                GaloisField galoisField4 = (GaloisField) this.target;
                galoisField4.getClass();
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial monomial;
                if (scale == 0) {
                    monomial = galoisField4.zeroPoly;
                } else {
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new Polynomial(galoisField4, monomialTerms);
                }
                q = q.addOrSubtract(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial shifted;
                if (scale == 0) {
                    shifted = ((GaloisField) r.field).zeroPoly;
                } else {
                    // Multiplying by x^degreeDiff appends zeros: r of length 3 with degreeDiff 2
                    // gives a length-5 array whose last two entries stay 0.
                    int length = ((int[]) r.coefficients).length;
                    int[] product = new int[degreeDiff + length];
                    for (int i = 0; i < length; i++) {
                        product[i] = ((GaloisField) r.field).multiply(((int[]) r.coefficients)[i], scale);
                    }
                    shifted = new Polynomial((GaloisField) r.field, product);
                }
                // In characteristic two addition equals subtraction, so this cancels rLast's
                // leading term.
                rLast = rLast.addOrSubtract(shifted);
            }
            if (!((GaloisField) q.field).equals((GaloisField) t.field)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            Polynomial qTimesT;
            // Schoolbook product with XOR as coefficient addition; lengths 2 and 3 give a length-4
            // result.
            if (!q.isZero() && !t.isZero()) {
                int[] qCoefficients = (int[]) q.coefficients;
                int qLength = qCoefficients.length;
                int[] tCoefficients = (int[]) t.coefficients;
                int tLength = tCoefficients.length;
                int[] product = new int[qLength + tLength - 1];
                for (int i = 0; i < qLength; i++) {
                    int qCoefficient = qCoefficients[i];
                    for (int other = 0; other < tLength; other++) {
                        product[i + other] ^= ((GaloisField) q.field).multiply(qCoefficient, tCoefficients[other]);
                    }
                }
                qTimesT = new Polynomial((GaloisField) q.field, product);
            } else {
                qTimesT = ((GaloisField) q.field).zeroPoly;
            }
            Polynomial nextT = qTimesT.addOrSubtract(tLast);
            // The remainder must end below r's degree, or the next round could not reduce it.
            if (rLast.getDegree() >= r.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            Polynomial temp = r;
            r = rLast;
            rLast = temp;
            tLast = t;
            t = nextT;
        }
        // Dividing by t(0) makes sigma's constant term 1; omega gets the same factor so the key
        // equation still holds.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        Polynomial[] sigmaOmega = new Polynomial[2];
        int inverse = ((GaloisField) this.target).inverse(sigmaTildeAtZero);
        sigmaOmega[0] = t.scale(inverse);
        sigmaOmega[1] = r.scale(inverse);
        Polynomial sigma = sigmaOmega[0];
        Polynomial omega = sigmaOmega[1];
        int numErrors = sigma.getDegree();
        // With one error sigma is 1 + X·x, so the locator X is read from the x coefficient without
        // a search; terms is reused to hold the locators.
        if (numErrors == 1) {
            terms = new int[]{sigma.getCoefficient(1)};
        } else {
            int[] roots = new int[numErrors];
            int found = 0;
            // Every nonzero element is tried as a root, and each root's inverse is a locator;
            // fewer roots than sigma's degree means the errors cannot be placed.
            for (int candidate = 1; candidate < ((GaloisField) this.target).size && found < numErrors; candidate++) {
                if (sigma.evaluateAt(candidate) == 0) {
                    roots[found] = ((GaloisField) this.target).inverse(candidate);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
            terms = roots;
        }
        int length = terms.length;
        int[] magnitudes = new int[length];
        // Forney's formula: each magnitude is omega(Xi^-1) divided by the product of (1 +
        // Xj·Xi^-1) over the other locators.
        for (int i = 0; i < length; i++) {
            int xiInverse = ((GaloisField) this.target).inverse(terms[i]);
            int denominator = 1;
            for (int other = 0; other < length; other++) {
                if (i != other) {
                    int term = ((GaloisField) this.target).multiply(terms[other], xiInverse);
                    // Adds 1 in characteristic two by flipping the low bit, the same as term ^ 1:
                    // 6 becomes 7 and 7 becomes 6.
                    int termPlusOne = (term & 1) == 0 ? term | 1 : term & (-2);
                    denominator = ((GaloisField) this.target).multiply(denominator, termPlusOne);
                }
            }
            magnitudes[i] = ((GaloisField) this.target).multiply(omega.evaluateAt(xiInverse), ((GaloisField) this.target).inverse(denominator));
            GaloisField galoisField6 = (GaloisField) this.target;
            // A nonzero generator base multiplies each magnitude by Xi^-1.
            if (galoisField6.generatorBase != 0) {
                magnitudes[i] = galoisField6.multiply(magnitudes[i], xiInverse);
            }
        }
        for (int i = 0; i < terms.length; i++) {
            int lastIndex = received.length - 1;
            GaloisField galoisField7 = (GaloisField) this.target;
            int location = terms[i];
            if (location == 0) {
                galoisField7.getClass();
                throw new IllegalArgumentException();
            }
            // Locator alpha^k marks the x^k coefficient, k places from the end: with 10 received
            // values alpha^3 maps to index 6. A zero locator has no logarithm and is rejected, and
            // a negative index lies outside the word.
            int position = lastIndex - galoisField7.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            received[position] = received[position] ^ magnitudes[i];
        }
    }

    @Override // com.tencent.tmsbeacon.base.net.call.Callback
    public final void onFailure(com.tencent.tmsbeacon.base.net.d_2 failure) {
        // Type 16 ignores failures; other types cast target to the report object and log its e
        // field with the failure's d text.
        switch (this.type) {
            case 16:
                break;
            default:
                Log.e("AttaReport", "report failure attaCode: " + ((com.tencent.tmsbeacon.a.b.d_2) this.target).e + " errorMsg: " + failure.d);
                break;
        }
    }

    @Override // com.tencent.tmsbeacon.base.net.call.Callback
    public final void onResponse(Object obj) {
        // Type 16 logs a non-null response through the library's log utility and ignores null;
        // other types log success with the target's e field at error level.
        switch (this.type) {
            case 16:
                BResponse bResponse = (BResponse) obj;
                if (bResponse != null) {
                    com.tencent.tmsbeacon.base.util.c_2.a("AttaReport", "oversea net ret: " + bResponse.toString(), new Object[0]);
                    break;
                }
                break;
            default:
                Log.e("AttaReport", "report success attaCode: " + ((com.tencent.tmsbeacon.a.b.d_2) this.target).e);
                break;
        }
    }
}
