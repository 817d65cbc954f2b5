package cn.valrevia.hmbank.basic.sms;

/**
 * Answer of the new-protocol code check: result tells whether the code matched; nextStep goes to the
 * listener on success, errorMessage is shown otherwise.
 */
public class CommonFlowRes {

    private boolean result;
    private String nextStep;
    private String errorMessage;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
