package net.fenrezo.app.eval.model;

import java.io.Serializable;

/**
 * One index's results: the self rating and the others' rating; selfType tells which scores the index asks for.
 */
public class EvalIndexDetailDTO implements Serializable {
    public int selfType;
    public EvalIndexDetailListDTO selfDTO = new EvalIndexDetailListDTO();
    public EvalIndexDetailListDTO evalDTO = new EvalIndexDetailListDTO();

    public EvalIndexDetailListDTO getSelfDTO() {
        return selfDTO;
    }

    public EvalIndexDetailListDTO getEvalDTO() {
        return evalDTO;
    }
}
