/*
 * Lists contact cards in a ListView, one per row, with the display number, the owner name, a logo
 * chosen from the first six characters of the card number, and a delete button. The constructor
 * copies the cards and fills binLogos once; getCount, getItem and getView all read that copy.
 * Tapping delete opens a confirm dialog. Confirming it sends a delete request through
 * CardToCardHelper with the listener passed in, carrying referenceId and the row position. The
 * adapter never removes the card from its own list.
 */
package ir.normebex.mpl.pecpayment.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.normebex.mpl.pecpayment.R;
import ir.normebex.mpl.pecpayment.data.model.CardDeleteRequest;
import ir.normebex.mpl.pecpayment.data.model.ContactCard;
import ir.normebex.mpl.pecpayment.network.CardToCardHelper;
import ir.normebex.mpl.pecpayment.view.CardToCardInitiator;
import ir.normebex.mpl.pecpayment.view.CardToCardListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class CardToCardListAdapter extends ArrayAdapter {
    private final int layoutResId;
    /**
     * The copy made in the constructor. Because getCount, getItem and getView are overridden to
     * read it, later changes to the caller's list or to the list given to the superclass do not
     * reach the displayed rows.
     */
    private final ArrayList cards;
    /**
     * Maps a six-character card number prefix to a drawable id, and several prefixes share one
     * drawable. It is filled once in the constructor and only read in getView.
     */
    private final HashMap<String, Integer> binLogos = new HashMap<>();
    private final CardToCardInitiator initiator;
    /**
     * Sent unchanged in every delete request this adapter builds.
     */
    private String referenceId;
    private CardToCardListener listener;

    public CardToCardListAdapter(CardToCardInitiator initiator, int layoutResId, ArrayList cards, String referenceId, CardToCardListener listener) {
        // The initiator serves as the Context for the superclass, and getView later casts it to
        // Activity to reach its layout inflater.
        super(initiator, layoutResId, cards);
        this.initiator = initiator;
        this.layoutResId = layoutResId;
        this.cards = new ArrayList<ContactCard>(cards);
        this.referenceId = referenceId;
        this.listener = listener;
        Log.d("!!!!!!!!!", this.cards.size() + "");
        this.binLogos.put("603799", R.drawable.bank_meli_iran_pec);
        this.binLogos.put("589210", R.drawable.bank_sepah_pec);
        this.binLogos.put("627648", R.drawable.bank_tosee_saderat_pec);
        this.binLogos.put("207177", R.drawable.bank_tosee_saderat_pec);
        this.binLogos.put("627961", R.drawable.bank_sanaat_o_maadan_pec);
        this.binLogos.put("603770", R.drawable.bank_keshavarzi_pec);
        this.binLogos.put("639217", R.drawable.bank_keshavarzi_pec);
        this.binLogos.put("628023", R.drawable.bank_maskan_pec);
        this.binLogos.put("627760", R.drawable.bank_post_nabk_pec);
        this.binLogos.put("502908", R.drawable.bank_toose_taavon_pec);
        this.binLogos.put("627412", R.drawable.bank_eghtesad_novin_pec);
        this.binLogos.put("622106", R.drawable.bank_parsian_pec);
        this.binLogos.put("627884", R.drawable.bank_parsian_pec);
        this.binLogos.put("639347", R.drawable.bank_pasargad_pec);
        this.binLogos.put("502229", R.drawable.bank_pasargad_pec);
        this.binLogos.put("627488", R.drawable.bank_karafarin_pec);
        this.binLogos.put("502910", R.drawable.bank_karafarin_pec);
        this.binLogos.put("621986", R.drawable.bank_saman_pec);
        this.binLogos.put("639346", R.drawable.bank_sina_pec);
        this.binLogos.put("639607", R.drawable.bank_sarmaye_pec);
        this.binLogos.put("636214", R.drawable.bank_ayande_pec);
        this.binLogos.put("502806", R.drawable.bank_shahr_pec);
        this.binLogos.put("504706", R.drawable.bank_shahr_pec);
        this.binLogos.put("502938", R.drawable.bank_dey_pec);
        this.binLogos.put("603769", R.drawable.bank_saderat_pec);
        this.binLogos.put("610433", R.drawable.bank_mellat_pec);
        this.binLogos.put("991975", R.drawable.bank_mellat_pec);
        this.binLogos.put("627353", R.drawable.bank_tejarat_pec);
        this.binLogos.put("589463", R.drawable.bank_refah_pec);
        this.binLogos.put("627381", R.drawable.bank_ansar_pec);
        this.binLogos.put("505785", R.drawable.bank_iran_zamin_pec);
        this.binLogos.put("585983", R.drawable.bank_tejarat_pec);
        this.binLogos.put("636949", R.drawable.bank_hekmat_pec);
        this.binLogos.put("505416", R.drawable.bank_gardeshgari_pec);
        this.binLogos.put("606373", R.drawable.bank_gh_mehr);
        this.binLogos.put("628157", R.drawable.bank_etebarie_tosee_pec);
        this.binLogos.put("505801", R.drawable.bank_kosar_pec);
        this.binLogos.put("639370", R.drawable.bank_mehr_pec);
        this.binLogos.put("639599", R.drawable.bank_ghavamin_pec);
        this.binLogos.put("170019", R.drawable.bank_meli_iran_pec);
        this.binLogos.put("502937", R.drawable.bank_dey_pec);
        this.binLogos.put("504172", R.drawable.bank_resalat_pec);
        this.binLogos.put("505809", R.drawable.bank_khavar_pec);
        this.binLogos.put("606256", R.drawable.bank_melal_pec);
        this.binLogos.put("672041", R.drawable.bank_saman_pec);
    }

    public final int getCount() {
        return this.cards.size();
    }

    public final Object getItem(int position) {
        return (ContactCard) this.cards.get(position);
    }

    /**
     * The id is just the row position, so it shifts when earlier cards change and is not stable
     * across list updates.
     */
    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled convertView skips inflation, and the fields below are rebound because the row
        // may still show another card.
        if (rowView == null) {
            try {
                // If the cast or the inflation throws, the stack trace is printed and null is
                // returned as the row.
                rowView = ((Activity) this.initiator).getLayoutInflater().inflate(this.layoutResId, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                return rowView;
            }
        }
        // Any failure while binding is caught and printed, and the row is still returned with
        // whatever was set before the failure.
        try {
            final ContactCard card = (ContactCard) this.cards.get(position);
            TextView crdNoTextView = (TextView) rowView.findViewById(R.id.crd_no);
            ImageView logoImageView = (ImageView) rowView.findViewById(R.id.bank_logo);
            TextView ownerTextView = (TextView) rowView.findViewById(R.id.owner_name);
            ImageView deleteCardBtn = (ImageView) rowView.findViewById(R.id.delete_card_btn);
            crdNoTextView.setText(card.getDisplayNumber());
            // This throws for a number shorter than six characters. The owner name and delete
            // button are then skipped, so a recycled row keeps its old text and listener. A prefix
            // missing from binLogos clears the logo.
            Integer logoResId = this.binLogos.get(card.getCardNumber().substring(0, 6));
            // The null check matters because unboxing a missing map entry directly would throw.
            logoImageView.setImageResource(logoResId != null ? logoResId.intValue() : 0);
            ownerTextView.setText(card.getOwnerName());
            // One object handles both clicks. As the button's View.OnClickListener it opens the
            // confirm dialog, and as the dialog's DialogInterface.OnClickListener it sends the
            // delete. It captures card and the position from this bind, so each rebind creates a
            // fresh instance.
            class deleteClickListener implements DialogInterface.OnClickListener, View.OnClickListener {


                private int cardPosition;



                deleteClickListener(int cardPosition) {
                    this.cardPosition = cardPosition;
                }

                @Override
                public void onClick(View v) {
                    // The positive button's listener is empty, so choosing it only closes the
                    // dialog. The negative button is given this object, which runs the delete
                    // handler below.
                    new AlertDialog.Builder(initiator, R.style.AppCompatAlertDialogStyle)
                            .setTitle("هشدار")
                            .setMessage(new StringBuilder().append("آیا مایل به حذف کارت به شماره زیر از لیست مخاطبین خود هستید؟").append("\n\n").append(card.getDisplayNumber()).toString())
                            .setPositiveButton("انصراف", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).setNegativeButton("ادامه", this).show();
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Builds the request from the captured card's id, this adapter's referenceId
                    // and the position from bind time. It then hands the request to
                    // CardToCardHelper together with the adapter's listener.
                    CardDeleteRequest req = new CardDeleteRequest();
                    req.setCardId(card.getCardId());
                    req.setReferenceId(referenceId);
                    req.setPosition(this.cardPosition);
                    CardToCardHelper.getInstance(initiator).sendDeleteRequest(req, listener);
                }
            }
            // Set last, so this line is reached only when every earlier step in the try succeeded.
            deleteCardBtn.setOnClickListener(new deleteClickListener(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
