/*
 * Builds the body that confirms a taxi order. The constructor copies pickup, contact, city,
 * company, payment and schedule data from a Race, and vehicle requirements from a Filter, into an
 * InternalRequest serialized under "confirmarPedidoRequest". Several fields are fixed constants
 * rather than taken from the inputs, and each yes/no requirement is sent as the string "S" or "N"
 * through booleanString.
 */
package br.com.obberel.coopertaxi.network;

import br.com.obberel.coopertaxi.model.Filter;
import br.com.obberel.coopertaxi.model.PaymentMethod;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.core.network.client.SecureServerRequest;
import br.com.obberel.core.network.client.ServerRequestWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;

public class ConfirmRaceRequest extends ServerRequestWrapper<SecureServerRequest> {

    @JsonProperty("confirmarPedidoRequest")
    protected InternalRequest request;

    public ConfirmRaceRequest(Race race, Filter filter) {
        request = new InternalRequest(race, filter);
    }

    @Override
    public SecureServerRequest getRequest() {
        return request;
    }

    public class InternalRequest extends SecureServerRequest {

        @JsonProperty("idOrigem")
        protected Integer origem;

        @JsonProperty("geocode")
        protected boolean geocode;

        @JsonProperty("corridaSegura")
        protected boolean safeRace;

        @JsonProperty("ligar")
        protected boolean call;

        @JsonProperty("telefone")
        protected String phone;

        @JsonProperty("idioma")
        protected Integer locale;

        @JsonProperty("logradouro")
        protected String origin;

        @JsonProperty("idCidade")
        protected Integer city;

        @JsonProperty("latitude")
        protected Double latitude;

        @JsonProperty("longitude")
        protected Double longitude;

        @JsonProperty("complemento")
        protected String complemento;

        @JsonProperty("referencia")
        protected String reference;

        @JsonProperty("destino")
        protected String destination;

        @JsonProperty("dataReserva")
        protected String reservationDate;

        @JsonProperty("idOpcao")
        protected Integer option;

        @JsonProperty("idFormaPagamento")
        protected Integer paymentMethod;

        @JsonProperty("idEmpresaTaxi")
        protected Integer enterprise;

        @JsonProperty("levaAnimais")
        protected String allowAnimalsRequired;

        @JsonProperty("aceitaCartaoCredito")
        protected String allowCreditCard;

        @JsonProperty("aceitaCartaoDebito")
        protected String allowDebitCard;

        @JsonProperty("fumanteAtivo")
        protected String allowSmokeRequired;

        @JsonProperty("acessibilidade")
        protected String accessibilityRequired;

        @JsonProperty("bagageiroGrande")
        protected String bigTrunkRequired;

        /**
         * Needs a non-null filter, and a race with a user, city, enterprise and reservation date;
         * if any of these is missing, the constructor throws before the request is complete.
         */
        public InternalRequest(Race race, Filter filter) {
            // These values, together with locale and option below, are fixed and sent on every
            // confirmation regardless of the race or filter.
            origem = 4;
            geocode = false;
            safeRace = false;
            call = false;
            phone = race.getUser().getPhone();
            locale = 1;
            origin = race.getOrigin();
            city = race.getCity().getId();
            latitude = race.getOriginLatitude();
            longitude = race.getOriginLongitude();
            // The three optional text fields stay null when the race has no value for them.
            if (race.getComplemento() != null) complemento = race.getComplemento();
            if (race.getReference() != null) reference = race.getReference();
            if (race.getDetination() != null) destination = race.getDetination();
            // The pattern gives day/month/four-digit year plus 24-hour hours and minutes, with
            // seconds dropped. It uses the default time zone and locale, and a fresh formatter is
            // built for each request rather than sharing one.
            SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            reservationDate = sf.format(race.getReservationDate());
            option = 0;
            // paymentMethod must be assigned before the two card flags below, since both are
            // computed from this field.
            paymentMethod = race.getPaymentMethod();
            enterprise = race.getEnterprise().getId();
            allowAnimalsRequired = booleanString(filter.isAllowAnimalsRequired());
            // Each card flag is "S" only when the race's payment method equals the matching
            // PaymentMethod value; a method matching neither sends "N" for both.
            allowCreditCard = booleanString(paymentMethod == PaymentMethod.PaymentMethodCredit.getValue());
            allowDebitCard = booleanString(paymentMethod == PaymentMethod.PaymentMethodDebit.getValue());
            allowSmokeRequired = booleanString(filter.isAllowSmokeRequired());
            accessibilityRequired = booleanString(filter.isAccessibilityRequired());
            bigTrunkRequired = booleanString(filter.isBigTrunkRequired());
        }

        /**
         * Converts a flag to the string the requirement fields use: true gives "S" and false gives
         * "N".
         */
        private String booleanString(boolean input) {
            return input ? "S" : "N";
        }

    }
}
