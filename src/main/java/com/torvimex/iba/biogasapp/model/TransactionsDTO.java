/*
 * Holds MonthlyCR, MonthlyDR, MonthlyTrans and TransMonth as strings, together with a list of
 * TransactionListDto entries. Only the list can be replaced through a setter. The summary strings
 * are exposed through getters, and nothing in this class assigns them.
 */
package com.torvimex.iba.biogasapp.model;

import java.util.List;

public class TransactionsDTO
{
    /*******************************************************************************************************************************
     [ ATTRIBUTES ]
    *******************************************************************************************************************************/
    //<editor-fold desc="Attributes">
    String MonthlyCR;
    /**
     * The monthly figures are strings, so callers must parse them before doing arithmetic.
     */
    String MonthlyDR;
    String MonthlyTrans;
    String TransMonth;
    /**
     * Null until setTransactionList is called or the list is filled by other means.
     */
    private List<TransactionListDto> TransactionList;
    //</editor-fold>

    /*******************************************************************************************************************************
     [ GET METHODS ]
    *******************************************************************************************************************************/
    //<editor-fold desc="GET METHODS">
    public String getMonthlyCR()
    {
        return MonthlyCR;
    }
    public String getMonthlyDR()
    {
        return MonthlyDR;
    }
    public String getMonthlyTrans()
    {
        return MonthlyTrans;
    }
    public String getTransMonth()
    {
        return TransMonth;
    }
    public List<TransactionListDto> getTransactionList()
    {
        return TransactionList;
    }
    //</editor-fold>

    /*******************************************************************************************************************************
     [ SET METHODS ]
    *******************************************************************************************************************************/
    //<editor-fold desc="SET METHODS">
    public void setTransactionList(List<TransactionListDto> transactionList)
    {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show through getTransactionList.
        TransactionList = transactionList;
    }
    //</editor-fold>

    /*******************************************************************************************************************************
     [ CLASS NAME: TransactionListDto ]
     - This class describes all information used for Transaction present in TransactionsDTO.

    [ CONSTRUCTOR ]
        > TransactionListDto(int customerId, Double transAmount, String transId, String transMerchant, String transType, boolean status)

    [ ATTRIBUTES ]
        CustomerId
        TransAmount
        TransDate
        TransId
        TransMerchant
        TransType
        TransStatus
    */
    public class TransactionListDto
    {
        /***************************************************************************************************************************
         [ ATTRIBUTES ]
        ***************************************************************************************************************************/
        //<editor-fold desc="Attributes">
        int CustomerId;
        /**
         * A boxed Double, so it can be null. Unboxing a null from getTransAmount into a double
         * throws NullPointerException.
         */
        Double TransAmount;
        String TransDate;
        String TransId;
        String TransMerchant;
        String TransType;
        boolean TransStatus;
        //</editor-fold>

        /***************************************************************************************************************************
         [ CONSTRUCTOR ]
        ***************************************************************************************************************************/
        //<editor-fold desc="CONSTRUCTOR">
        public TransactionListDto(int customerId, Double transAmount, String transId, String transMerchant, String transType, boolean status)
        {
            // TransDate is not a parameter, so entries built here keep a null date. The class is
            // not static, so creating an entry needs an enclosing object, as in outer.new
            // TransactionListDto(...).
            CustomerId = customerId;
            TransAmount= transAmount;
            TransId = transId;
            TransMerchant = transMerchant;
            TransType = transType;
            TransStatus = status;
        }
        //</editor-fold>

        /***************************************************************************************************************************
         [ GET METHODS ]
        ***************************************************************************************************************************/
        //<editor-fold desc="GET METHODS">
        public int getCustomerId()
        {
            return CustomerId;
        }
        public Double getTransAmount()
        {
            return TransAmount;
        }
        public String getTransDate()
        {
            return TransDate;
        }
        public String getTransId()
        {
            return TransId;
        }
        public String getTransMerchant()
        {
            return TransMerchant;
        }
        public String getTransType()
        {
            return TransType;
        }
        //</editor-fold>
    } // TransactionListDto
}
