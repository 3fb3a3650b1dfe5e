package com.norrovel.photoup12;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

/**
 * Lists in-app items and purchases through Plasma; results come back through the PlasmaListener
 * callbacks below.
 */
public class PlasmaTesterActivity extends Activity implements PlasmaListener {

    
    /**
     * Item group ID given to Plasma when it is created.
     */
    private static final String __ITEM_GROUP_ID                 = "YOUR_ITEM_GROUP_ID";

    /**
     * Count sent with each list request, together with a start value of 1.
     */
    private static final int    __ITEM_LIST_REQUEST_COUNT       = 15;
    
    /**
     * Text shown in place of any null field in rows and dialogs.
     */
    private static final String __NULL_STRING = "null";
    
    private static final String __CR_LF = "\n";

    private ItemInformationListAdapter              __itemInformationListAdapter        = null;

    private PurchasedItemInformationListAdapter     __purchasedItemInformationListAdapter = null;

    /**
     * Incremented after every request so each one gets a new id; the callbacks ignore the id they
     * receive.
     */
    private int                                     __transactionId                     = 0;

    private Plasma                                  __plasma                            = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_main);

        // Get Plasma instance
        __plasma = new Plasma(__ITEM_GROUP_ID, PlasmaTesterActivity.this);
        __plasma.setPlasmaListener(PlasmaTesterActivity.this);
        
        // Developer flag 1 is set before any request is made.
        __plasma.setDeveloperFlag(1);
        
        // Create the item information array adapter
        ArrayList<ItemInformation> itemInformationList = new ArrayList<ItemInformation>();
        // Each adapter keeps the list it is given, and its getView reads rows from that list.
        __itemInformationListAdapter = new ItemInformationListAdapter(this, R.layout.market_row, itemInformationList);

        // Create the purchased item information array adapter
        ArrayList<PurchasedItemInformation> purchasedItemInformationList = new ArrayList<PurchasedItemInformation>();
        __purchasedItemInformationListAdapter = new PurchasedItemInformationListAdapter(this, R.layout.market_row, purchasedItemInformationList);

        // Set the adapter for the item list view
        ListView lsvItemList = (ListView) findViewById(R.id.lsvItemList);
        lsvItemList.setAdapter(__itemInformationListAdapter);

        // Set the adapter for the purchased item list view
        ListView lsvPurchasedItemList = (ListView) findViewById(R.id.lsvPurchasedItemList);
        lsvPurchasedItemList.setAdapter(__purchasedItemInformationListAdapter);

        // Tapping a purchased row shows that purchase's details.
        lsvPurchasedItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /*
             * (non-Javadoc)
             * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
             * android.view.View, int, long)
             */
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Show the details of the purchased item in a pop-up dialog
                PurchasedItemInformation purchasedItemInformation = ((PurchasedItemInformation) parent.getAdapter().getItem(position));
                showPurchaseDialog(purchasedItemInformation);
            }
        });

        // Set the click event handler for get item list button
        Button btnGetItemList = (Button) findViewById(R.id.btnGetItemList);
        btnGetItemList.setOnClickListener(new Button.OnClickListener() {

            /*
             * (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(View v) {
                // Request item list from Plasma
                __itemInformationListAdapter.clear();
                // The list is cleared on request and again in the callback before it is filled, so
                // only the latest response is shown.
                __plasma.requestItemInformationList((__transactionId++), 1, __ITEM_LIST_REQUEST_COUNT);
            }
        });

        // Set the click event handler for get purchased item list button
        Button btnGetPurchasedItemList = (Button) findViewById(R.id.btnGetPurchasedItemList);
        btnGetPurchasedItemList.setOnClickListener(new Button.OnClickListener() {

            /*
             * (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(View v) {
                // Request purchased item list from Plasma
                __purchasedItemInformationListAdapter.clear();
                // Uses the same counter and the same count as the item list request.
                __plasma.requestPurchasedItemInformationList((__transactionId++), 1, __ITEM_LIST_REQUEST_COUNT);
            }
        });
    }

    /**
     * Handle the callback when the item information list has been received.
     * @param statusCode The status code for operation.
     * @param itemInformationList The retrieved item information list.
     */
    public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList) {

        // Status 0 means success; any other code shows an error dialog that includes the code.
        switch (statusCode) {
        case 0: {
            // Clear the current list
            __itemInformationListAdapter.clear();

            // Save and show items in the array adapter
            for (int i = 0; i < itemInformationList.size(); i++) {
                ItemInformation itemInformation = itemInformationList.get(i);
                __itemInformationListAdapter.add(itemInformation);
            }
            // Notify the data change in the array adapter
            __itemInformationListAdapter.notifyDataSetChanged();
        }
            break;

        default: {
            // Handle errors
            String errorMessage = "Failed to retrieve the item list";
            showErrorDialog(statusCode, errorMessage);
        }
            break;
        }
    }

    /**
     * Handle the callback when the purchased item information list has been received.
     * @param statusCode The status code for operation.
     * @param purchasedItemInformationList The retrieved purchased item information list.
     */
    public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList) {

        // Same handling as the item list: 0 refills the list, any other code shows an error
        // dialog.
        switch (statusCode) {
        case 0: {
            // Clear the current list
            __purchasedItemInformationListAdapter.clear();

            // Save and show items in the array adapter
            for (int i = 0; i < purchasedItemInformationList.size(); i++) {
                PurchasedItemInformation purchasedItemInformation = purchasedItemInformationList.get(i);
                __purchasedItemInformationListAdapter.add(purchasedItemInformation);
            }
            // Notify the data change in the array adapter
            __purchasedItemInformationListAdapter.notifyDataSetChanged();
        }
            break;

        default: {
            // Handle errors
            String errorMessage = "Failed to retrieve the purchase list";
            showErrorDialog(statusCode, errorMessage);
        }
            break;
        }
    }
    
    /*
     * Handle the callback when the purchase is initialized.
     */
    public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket) {
    }
    
    /**
     * Handle the callback when the purchse process has been finished.
     * @param statusCode The status code for operation.
     * @param purchasedItemInformation The purchased item information.
     */
    public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation) {

        // 0 shows the purchase details, 100 is a user cancel and shows nothing, and any other code
        // shows an error.
        switch (statusCode) {
        case 0: {
            // Show the details of the purchased item in a pop-up dialog
            showPurchaseDialog(purchasedItemInformation);
        }
            break;

        case 100: {
            // Do nothing if the user has decided to cancel the purchase
        }
            break;

        default: {
            // Handle errors
            String errorMessage = "Failed to purchase the item";
            showErrorDialog(statusCode, errorMessage);
        }
            break;
        }
    }
    
    /**
     * Show a pop-up dialog for a purchased item.
     * @param purchasedItemInformation The purchased item information.
     */
    private void showPurchaseDialog(PurchasedItemInformation purchasedItemInformation) {
        // One line per field, with each null field shown as "null"; the price line has no trailing
        // newline.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlasmaTesterActivity.this);

        StringBuilder purchasedItemInformationStringBuilder = new StringBuilder();

        // Item name
        purchasedItemInformationStringBuilder.append("Item name: ");
        purchasedItemInformationStringBuilder.append(purchasedItemInformation.getItemName() == null ? __NULL_STRING : ( purchasedItemInformation.getItemName()));
        purchasedItemInformationStringBuilder.append(__CR_LF);

        // Item ID
        purchasedItemInformationStringBuilder.append("Item ID: ");
        purchasedItemInformationStringBuilder.append(purchasedItemInformation.getItemId() == null ? __NULL_STRING : ( purchasedItemInformation.getItemId()));
        purchasedItemInformationStringBuilder.append(__CR_LF);

        // Payment ID
        purchasedItemInformationStringBuilder.append("Payment ID: ");
        purchasedItemInformationStringBuilder.append(purchasedItemInformation.getPaymentId() == null ? __NULL_STRING : ( purchasedItemInformation.getPaymentId()));
        purchasedItemInformationStringBuilder.append(__CR_LF);

        // Purchase date
        purchasedItemInformationStringBuilder.append("Purchase date: ");
        // The date appears in whatever form its own toString produces.
        purchasedItemInformationStringBuilder.append(purchasedItemInformation.getPurchaseDate() == null ? __NULL_STRING : ( purchasedItemInformation.getPurchaseDate()).toString());
        purchasedItemInformationStringBuilder.append(__CR_LF);

        // Item price
        purchasedItemInformationStringBuilder.append("Price: ");
        purchasedItemInformationStringBuilder.append(purchasedItemInformation.getItemPriceString() == null ? __NULL_STRING : ( purchasedItemInformation.getItemPriceString()));

        alertDialogBuilder.setTitle("Purchase information");
        alertDialogBuilder.setMessage(purchasedItemInformationStringBuilder.toString());
        alertDialogBuilder.show();
    }

    /**
     * Show a pop-up dialog for an error.
     * @param errorCode The status code for operation.
     * @param errorMessage The error message.
     */
    private void showErrorDialog(int errorCode, String errorMessage) {
        // For example, "Failed to purchase the item (5)".
        errorMessage = String.format("%s (%d)", errorMessage, errorCode);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlasmaTesterActivity.this);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.show();
    }

    /**
     * The item information list adapter
     */
    private class ItemInformationListAdapter extends ArrayAdapter<ItemInformation> {

        /**
         * The same list object is passed to super, so add and clear on the adapter change this
         * list too.
         */
        private ArrayList<ItemInformation> __itemInformationList    = null;

        /**
         * Constructor
         * @param context The current context.
         * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating
         * @param objects The objects to represent in the ListView.
         */
        public ItemInformationListAdapter(Context context, int textViewResourceId, ArrayList<ItemInformation> objects) {
            super(context, textViewResourceId, objects);
            __itemInformationList = objects;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as it is; each field below is set again.
            if (view == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                view = layoutInflater.inflate(R.layout.market_row, null);
            }

            // Declared final because the purchase click handler captures this item.
            final ItemInformation itemInformation = __itemInformationList.get(position);

            // Show the item information on the row
            if (itemInformation != null) {
                // Item name
                TextView txvItemName = (TextView) view.findViewById(R.id.txvItemName);
                // Shown as "name : id"; a null name shows only "null", even when an ID is present.
                txvItemName.setText(itemInformation.getItemName() == null ? __NULL_STRING : ( itemInformation.getItemName() + " : " + itemInformation.getItemId()));
                
                // Item price
                TextView txvItemPrice = (TextView) view.findViewById(R.id.txvItemPrice);
                txvItemPrice.setText(itemInformation.getItemPriceString() == null ? __NULL_STRING : ( itemInformation.getItemPriceString()));

                // Item description
                TextView txvItemDescription = (TextView) view.findViewById(R.id.txvItemDescription);
                txvItemDescription.setText(itemInformation.getItemDescription() == null ? __NULL_STRING : ( itemInformation.getItemDescription()));

                // 'Purchase' button
                Button btnPurchaseItem = (Button) view.findViewById(R.id.btnPurchaseItem);
                // A new listener replaces the old one on each bind, so a recycled row buys the
                // item now at its position.
                btnPurchaseItem.setOnClickListener(new Button.OnClickListener() {

                    /*
                     * (non-Javadoc)
                     * @see android.view.View.OnClickListener#onClick(android.view.View)
                     */
                    public void onClick(View v) {
                        // Purchase the item
                        __plasma.requestPurchaseItem(__transactionId++, itemInformation.getItemId());
                    }
                });
            }

            return view;
        }
    }

    /**
     * The purchased item information list adapter
     */
    private class PurchasedItemInformationListAdapter extends ArrayAdapter<PurchasedItemInformation> {

        private ArrayList<PurchasedItemInformation> __purchasedItemInformationList = null;

        /**
         * Constructor
         * @param context The current context.
         * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating
         * @param objects The objects to represent in the ListView.
         */
        public PurchasedItemInformationListAdapter(Context context, int textViewResourceId, ArrayList<PurchasedItemInformation> objects) {
            super(context, textViewResourceId, objects);
            __purchasedItemInformationList = objects;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                view = layoutInflater.inflate(R.layout.market_row, null);
            }

            // A null entry leaves the recycled row's earlier contents unchanged.
            PurchasedItemInformation purchasedItemInformation = __purchasedItemInformationList.get(position);

            // Show the purchased item information on the row
            if (purchasedItemInformation != null) {
                // Item name
                TextView txvItemName = (TextView) view.findViewById(R.id.txvItemName);
                txvItemName.setText(purchasedItemInformation.getItemName() == null ? __NULL_STRING : ( purchasedItemInformation.getItemName()));
                
                // Item price
                TextView txvItemPrice = (TextView) view.findViewById(R.id.txvItemPrice);
                txvItemPrice.setText(purchasedItemInformation.getItemPriceString() == null ? __NULL_STRING : ( purchasedItemInformation.getItemPriceString()));

                // Payment ID
                TextView txvItemDescription = (TextView) view.findViewById(R.id.txvItemDescription);
                // The payment ID goes in the description view because both lists share the
                // market_row layout.
                txvItemDescription.setText(purchasedItemInformation.getPaymentId() == null ? __NULL_STRING : ( purchasedItemInformation.getPaymentId()));
                
                // Purchase date
                TextView txvPurchaseDate = (TextView) view.findViewById(R.id.txvPurchaseDate);
                txvPurchaseDate.setText(purchasedItemInformation.getPurchaseDate() == null ? __NULL_STRING : ( purchasedItemInformation.getPurchaseDate()).toString());
                // The date is shown and the purchase button hidden, because this row layout also
                // serves the purchasable item list.
                txvPurchaseDate.setVisibility(View.VISIBLE);
                
                // Purchase button
                Button btnPurchaseItem = (Button) view.findViewById(R.id.btnPurchaseItem);
                btnPurchaseItem.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
