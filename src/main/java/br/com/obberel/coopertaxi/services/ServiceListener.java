package br.com.obberel.coopertaxi.services;

/**
 * Interface básica de um listener para um serviço
 */
public interface ServiceListener {

    /**
     * Método chamado quando a operação termina com sucesso
     */
    void onSuccess();

    /**
     * Método chamado quando a operação falha
     * @param errorMessage Mensagem sobre o erro
     */
    void onFailure(String errorMessage);

}
