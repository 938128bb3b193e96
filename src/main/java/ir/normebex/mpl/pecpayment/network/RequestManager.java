/*
 * Sends card requests through one shared Volley queue and relays each outcome to registered
 * listeners. A caller gets the instance from getInstance or initialize, registers listeners, then
 * calls sendCardRequest. That method posts a JSON body with Token and CardNumber to a URL built by
 * decodeString. The success and error callbacks both call back into notifyListeners. The static
 * counters are rewritten modulo 128 throughout, so they stay between 0 and 127, and their parity
 * steers one loop in decodeString.
 */
package ir.normebex.mpl.pecpayment.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.normebex.mpl.pecpayment.network.listener.RequestListener;
import ir.normebex.mpl.pecpayment.data.model.CardDeleteRequest;
import ir.normebex.mpl.pecpayment.view.PaymentListener;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestManager {
    private Context         context;
    private RequestQueue    requestQueue;

    private static RequestManager instance;

    /**
     * A set, so adding the same listener twice keeps one entry.
     */
    private HashSet<RequestListener> listeners = new HashSet<>();

    private static int      counterA = 0,
                            counterB = 1;
    private static char[]   encodedChars = {};
    private StringTable     stringTable;

    private RequestManager(Context context)
    {
        this.context = context;
        // Each instance owns its own queue built from the stored context.
        this.requestQueue = Volley.newRequestQueue(this.context);

        this.stringTable = new StringTable();
    }

    public final void addListener(final PaymentListener paymentListener)
    {
        counterA = (counterB + 93) % 128;

        // The explicit contains check means a listener already present is left untouched.
        if(!this.listeners.contains(paymentListener))
        {
            counterB = (counterA + 73) % 128;

            this.listeners.add(paymentListener);

            counterB = (counterA + 69) % 128;
        }
    }

    public final void notifyListeners(int result, boolean hasError)
    {
        counterA = (counterB + 113) % 128;

        if(this.listeners == null)
        {
            return;
        }

        for (RequestListener listener : this.listeners)
        {
            // When hasError is true no listener is called, so a failed request such as the error
            // callback's -1 reaches nobody.
            if(!hasError)
            {
                if (listener != null)
                {
                    counterB = (counterA + 97) % 128;

                    listener.onResult(result);
                }
            }
        }
    }

    /**
     * Creates the instance lazily on first call; later calls ignore the context passed and return
     * the existing object.
     */
    public static RequestManager getInstance(Context context)
    {
        counterB = (counterA + 75) % 128;

        if(instance == null)
        {
            RequestManager requestManager = new RequestManager(context);

            counterA = (counterB + 19) % 128;

            instance = requestManager;
        }

        return instance;
    }

    public static void initialize(Context context)
    {
        // Unlike getInstance, this always replaces any existing instance with a fresh one and a
        // new queue.
        instance = new RequestManager(context);

        counterA = (counterB + 53) % 128;
    }

    public final void sendCardRequest(CardDeleteRequest cardRequest)
    {
        CardResponseListener cardResponseListener = new CardResponseListener(this, cardRequest);

        CardErrorListener cardErrorListener = new CardErrorListener(this);

        JSONObject obj = new JSONObject();

        // A JSONException is only logged, so the request is still sent with whatever fields were
        // put.
        try {
            obj.put("Token", cardRequest.getToken());
            obj.put("CardNumber", cardRequest.getCardNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CardJsonRequest jsonObjRequest = new CardJsonRequest(this, decodeString(false, "", new int[]{}).intern(), obj, cardResponseListener, cardErrorListener);

        // 35000 ms timeout, zero retries and a backoff multiplier of 1.0, so a timed-out request
        // fails once and goes to the error listener.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(35000, 0, (float) 1.0f));

        this.requestQueue.add(jsonObjRequest);

        // Runs right after queueing; responses arrive later on the callbacks.
        counterB = (counterA + 31) % 128;
    }

    // Decodes a slice of encodedChars described by params: start, length, subtracted value, rotation.
    private static String decodeString(final boolean revFlag, String base, final int[] params)
    {
        try
        {
            byte[] bytes = null;

            if (base != null)
            {
                counterB = (counterA + 119) % 128;

                bytes = base.getBytes("ISO-8859-1");
            }

            int start = params[0];
            int length = params[1];
            int type = params[2];
            int shift = params[3];

            char[] total = new char[length];
            // Copies length chars starting at start from the shared encoded table; out-of-range
            // values throw and are rethrown below.
            System.arraycopy(encodedChars, start, total, 0, length);

            if (bytes != null)
            {
                char[] modified = new char[length];
                char prev = 0;

                for (int i = 0; i < length; i++)
                {
                    // Running difference: each char is doubled, plus 1 where the byte is 1, minus
                    // the previous output; chars 3 and 5 with bytes 1,0 give 7 then 10-7=3.
                    modified[i] = (char) ((bytes[i] == (byte) 1) ? ((total[i] << 1) + 1 - prev) : ((total[i] << 1) - prev));
                    prev = modified[i];
                }

                counterB = (counterA + 95) % 128;

                total = modified;
            }

            if (shift > 0)
            {
                char[] shiftBlock = new char[length];
                System.arraycopy(total, 0, shiftBlock, 0, length);
                // Rotates left by shift, e.g. abcde with shift 2 becomes cdeab.
                System.arraycopy(shiftBlock, 0, total, length - shift, shift);
                System.arraycopy(shiftBlock, shift, total, 0, length - shift);
            }

            if (revFlag)
            {
                char[] liner;

                counterB = (counterA + 65) % 128;

                liner = new char[length];

                // Starting index and branch depend on counter parity; the even branch writes the
                // array reversed one char at a time.
                for (int i = (counterB % 2 == 0) ? 1 : 0; i < length; )
                {
                    counterA = (counterB + 47) % 128;

                    if (counterA % 2 == 0)
                    {
                        liner[i] = total[length - i - 1];
                        i++;
                    }
                    else
                    {
                        liner[i] = total[(length ^ i) << 1];
                        i += 112;
                    }
                }

                total = liner;
            }

            if (type > 0)
            {
                counterA = (counterB + 77) % 128;

                // Subtracts params[2] from every char only when it is positive.
                for (int i = 0; i < length; counterA = (counterB + 29) % 128, i++)
                    total[i] -= params[2];
            }

            return new String(total);
        }
        catch (Throwable maybeThrowable)
        {
            // Any failure, checked or not, leaves here unwrapped.
            throw rethrow(maybeThrowable);
        }
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is erased, so the cast does nothing and the original throwable propagates; the
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
