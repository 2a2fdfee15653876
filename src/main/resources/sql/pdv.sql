-- Schema of database pdv: the tables and columns the SQL in dao/*.java uses, plus the login
-- columns of elevausuario. Server: MariaDB with lower_case_table_names=1 (the DAOs spell
-- vendaproduto, produtograde, produtoempresa, elevausuario and produtotabelaprecoespecial in two
-- cases) and MariaDB's default sql_mode (no ONLY_FULL_GROUP_BY, no NO_ZERO_DATE).
-- Re-runnable: every table is dropped and created again, empty.
-- DEFAULT 0 marks columns an INSERT leaves out that are later tested or added up.

-- ---------------------------------------------------------------- sales (written by this program)
DROP TABLE IF EXISTS venda;
CREATE TABLE venda (
  vendaId                       INT NOT NULL AUTO_INCREMENT,  -- read through getGeneratedKeys()
  vendaUnicoId                  VARCHAR(40),                  -- vendaId as text; join key
  elevaEmpresaId                INT,
  elevaUsuarioId                INT,
  dataInicio                    DATE,
  horaInicio                    TIME,
  dataFim                       DATE,
  horaFim                       TIME,
  finNfe                        INT,
  natOp                         VARCHAR(60),
  isSituacao                    INT,                          -- 40 open, 4 pre-sale, 5 quote
  isLocalOrigem                 INT,
  isCancelado                   TINYINT DEFAULT 0,
  motivoCancelamento            VARCHAR(255),
  elevaUsuarioCancelamentoId    INT,
  dataCancelamento              DATE,
  horaCancelamento              TIME,
  numeroItens                   INT,
  valorTotalVenda               DECIMAL(15,2),
  descontoTotalVenda            DECIMAL(15,2),
  acrescimoTotalVenda           DECIMAL(15,2),
  valorProdutos                 DECIMAL(15,2),
  vTotTrib                      DECIMAL(15,2),
  valorImpostoFederal           DECIMAL(15,2),
  valorImpostoEstadual          DECIMAL(15,2),
  valorImpostoMunicipal         DECIMAL(15,2),
  valorImpostoImportado         DECIMAL(15,2),
  vFrete                        DECIMAL(15,2),
  observacao                    TEXT,
  pessoaId                      INT,
  nomeRazaoSocial               VARCHAR(120),
  cpfCnpj                       VARCHAR(20),
  cnhIe                         VARCHAR(20),
  telefone                      VARCHAR(20),
  pessoaEnderecoId              INT,
  logradouro                    VARCHAR(120),
  numero                        VARCHAR(20),
  bairro                        VARCHAR(60),
  complemento                   VARCHAR(60),
  referencia                    VARCHAR(120),
  cidade                        VARCHAR(60),
  codigoIbge                    VARCHAR(10),                  -- bound with setString, may be ''
  estado                        VARCHAR(60),
  pais                          VARCHAR(60),
  codigoIbgePais                VARCHAR(10),
  cep                           VARCHAR(10),
  pessoaTransportadoraId        INT,
  nomeRazaoSocialTransportadora VARCHAR(120),
  cpfCnpjTransportadora         VARCHAR(20),
  logradouroTransportadora      VARCHAR(120),
  cidadeTransportadora          VARCHAR(60),
  estadoTransportadora          VARCHAR(60),
  PRIMARY KEY (vendaId)
);

DROP TABLE IF EXISTS vendaproduto;
CREATE TABLE vendaproduto (
  vendaProdutoId                INT NOT NULL AUTO_INCREMENT,  -- never inserted, read as key
  vendaUnicoId                  VARCHAR(40),
  numItem                       INT,
  produtoId                     INT,
  produtoGradeId                INT,
  produtoEstoqueId              INT,
  produto                       VARCHAR(120),
  codBarras                     VARCHAR(20),
  unidade                       VARCHAR(6),
  quantidade                    DECIMAL(15,3),
  valorUnitario                 DECIMAL(15,4),
  valorUnitarioOriginal         DECIMAL(15,4),
  valorTotal                    DECIMAL(15,2),
  valorDescontoTotal            DECIMAL(15,2) DEFAULT 0,      -- 2 decimals: the cent correction relies on it
  valorAcrescimoTotal           DECIMAL(15,2) DEFAULT 0,
  precoCusto                    DECIMAL(15,4),
  precoVenda                    DECIMAL(15,4),
  precoPromocao                 DECIMAL(15,4),
  isTipoPrecoOriginal           INT,
  produtoTabelaPrecoId          INT DEFAULT 0,
  produtoTabelaPrecoEspecialId  INT,
  tabelaPreco                   VARCHAR(60),
  percentualPreco               DECIMAL(15,4),
  isTipoTabelaPreco             INT,
  elevaUsuarioVendedorId        INT,
  vendedor                      VARCHAR(60),
  elevaEmpresaId                INT,
  elevaUsuarioId                INT,
  elevaUsuarioDescontoId        INT,
  elevaUsuarioCancelamentoId    INT,
  isCancelado                   TINYINT DEFAULT 0,
  dataCancelamento              DATE,
  horaCancelamento              TIME,
  isOrcamento                   TINYINT,
  isControleEstoque             INT,
  descontoMaximo                DECIMAL(15,2),
  valorImpostoFederal           DECIMAL(15,2),
  valorImpostoEstadual          DECIMAL(15,2),
  valorImpostoMunicipal         DECIMAL(15,2),
  valorImpostoImportado         DECIMAL(15,2),
  impostoFederal                DECIMAL(7,4),
  impostoEstadual               DECIMAL(7,4),
  impostoMunicipal              DECIMAL(7,4),
  impostoImportado              DECIMAL(7,4),
  vTotTrib                      DECIMAL(15,2),
  cfop                          VARCHAR(5),
  ncm                           VARCHAR(10),
  cest                          VARCHAR(10),
  cstCsosn                      INT,
  cstOrigem                     INT,
  unidadeTributavel             VARCHAR(6),                   -- read only
  quantidadeTributavel          DECIMAL(15,4),                -- read only
  valorPartida                  DECIMAL(15,4),                -- read only
  PRIMARY KEY (vendaProdutoId)
);

DROP TABLE IF EXISTS vendaprodutokit;
CREATE TABLE vendaprodutokit (
  vendaUnicoId       VARCHAR(40),
  numItem            INT,
  produtoId          INT,
  produtoGradeId     INT,
  produtoEstoqueId   INT,
  quantidade         DECIMAL(15,3),
  valorUnitario      DECIMAL(15,4),
  valorTotal         DECIMAL(15,2),
  precoCusto         DECIMAL(15,4),
  precoVenda         DECIMAL(15,4),
  isControleEstoque  INT,
  isOrcamento        TINYINT,
  isCancelado        TINYINT,
  elevaEmpresaId     INT,
  elevaUsuarioId     INT
);

-- filled by the NFC-e emitter outside this program; only LEFT JOINed here
DROP TABLE IF EXISTS vendanfce;
CREATE TABLE vendanfce (
  vendaUnicoId  VARCHAR(40),
  codStatus     INT,
  motivoStatus  VARCHAR(255)
);

-- ---------------------------------------------------------------- people, users, company
DROP TABLE IF EXISTS pessoa;
CREATE TABLE pessoa (
  pessoaId                  INT NOT NULL,                     -- supplied by the caller
  nomeRazaoSocial           VARCHAR(120),
  apelidoFantasia           VARCHAR(120),
  isTipo                    INT,
  cpfCnpj                   VARCHAR(20),
  rgIm                      VARCHAR(20),
  cnhIe                     VARCHAR(20),
  email                     VARCHAR(120),
  telefone                  VARCHAR(20),
  dataCadastro              DATE,
  horaCadastro              TIME,
  dataNascimentoFundacao    DATE,                             -- '0000-00-00' when unknown
  elevaEmpresaAtualizacaoId INT,
  elevaEmpresaId            INT,
  isCliente                 TINYINT DEFAULT 0,
  isFornecedor              TINYINT DEFAULT 0,
  isTransporte              TINYINT DEFAULT 0,
  isIsentoIe                TINYINT,
  produtoTabelaPrecoId      INT DEFAULT 0,
  produtoTabelaPreco        VARCHAR(60),
  pessoaClassificacaoId     INT,
  pessoaEnderecoId          INT,
  logradouro                VARCHAR(120),
  numero                    VARCHAR(20),
  complemento               VARCHAR(60),
  bairro                    VARCHAR(60),
  cidade                    VARCHAR(60),
  codigoIbge                INT,                              -- bound with setInt
  estado                    VARCHAR(60),
  cep                       VARCHAR(10),
  referencia                VARCHAR(120),
  pais                      VARCHAR(60),
  codigoIbgePais            INT,
  PRIMARY KEY (pessoaId)
);

DROP TABLE IF EXISTS pessoaclassificacao;
CREATE TABLE pessoaclassificacao (
  pessoaClassificacaoId INT NOT NULL,
  pessoaClassificacao   VARCHAR(60),
  isBloquearVendas      INT,                                  -- 0 never, 2 always, 1 by overdue instalments
  numDiasBloquearVendas INT,
  PRIMARY KEY (pessoaClassificacaoId)
);

DROP TABLE IF EXISTS contaParcela;
CREATE TABLE contaParcela (
  contaParcelaUnicoId VARCHAR(40),
  pessoaId            INT,
  dataVencimento      DATE
);

DROP TABLE IF EXISTS elevausuario;
CREATE TABLE elevausuario (
  elevaUsuarioId INT NOT NULL,
  nomeUsuario    VARCHAR(60),
  login          VARCHAR(30),                                 -- what the user types at login
  senha          VARCHAR(60),                                 -- plain text
  isAtivo        TINYINT DEFAULT 1,
  desconto       DECIMAL(7,2) DEFAULT 0,                      -- discount limit, percent
  acrescimo      DECIMAL(7,2) DEFAULT 0,                      -- surcharge limit, percent
  PRIMARY KEY (elevaUsuarioId)
);

DROP TABLE IF EXISTS elevausuarioempresa;
CREATE TABLE elevausuarioempresa (
  elevaUsuarioId INT,
  elevaEmpresaId INT
);

DROP TABLE IF EXISTS elevausuariopermissaoempresa;
CREATE TABLE elevausuariopermissaoempresa (
  elevaUsuarioId          INT,
  elevaUsuarioPermissaoId INT,                                -- 6 = seller
  elevaEmpresaId          INT,
  valor                   INT
);

-- probed by DatabaseMetaData.getTables() in visual/ConfiguracaoGeral
DROP TABLE IF EXISTS elevaempresa;
CREATE TABLE elevaempresa (
  elevaEmpresaId INT NOT NULL,
  razaoSocial    VARCHAR(120),
  nomeFantasia   VARCHAR(120),
  cnpj           VARCHAR(20),
  PRIMARY KEY (elevaEmpresaId)
);

DROP TABLE IF EXISTS elevaParametro;
CREATE TABLE elevaParametro (
  elevaParametroId INT NOT NULL,
  valor            VARCHAR(255),                              -- read with getInt and getString
  PRIMARY KEY (elevaParametroId)
);

DROP TABLE IF EXISTS elevaParametroEmpresa;
CREATE TABLE elevaParametroEmpresa (
  elevaParametroId INT,
  elevaEmpresaId   INT,
  valor            VARCHAR(255)
);

DROP TABLE IF EXISTS estado;
CREATE TABLE estado (
  codigoIbgeEstado INT NOT NULL,
  sigla            CHAR(2),
  estado           VARCHAR(60),
  PRIMARY KEY (codigoIbgeEstado)
);

DROP TABLE IF EXISTS intermediadorMarketplace;
CREATE TABLE intermediadorMarketplace (
  intermediadorMarketplaceId INT NOT NULL,
  cnpj                       VARCHAR(20),
  nomeMarketplace            VARCHAR(120),
  identificador              VARCHAR(120),
  isPrincipal                TINYINT,
  PRIMARY KEY (intermediadorMarketplaceId)
);

-- ---------------------------------------------------------------- products
DROP TABLE IF EXISTS produto;
CREATE TABLE produto (
  produtoId          INT NOT NULL,
  produto            VARCHAR(120),
  produtoGrupoId     INT,
  grupo              VARCHAR(60),
  produtoMarcaId     INT,
  marca              VARCHAR(60),
  unidade            VARCHAR(6),
  codBarras          VARCHAR(20),
  referencia         VARCHAR(60),
  ncm                VARCHAR(10),
  cest               VARCHAR(10),
  cProdANP           VARCHAR(10),
  casaDecimal        INT DEFAULT 0,                           -- index into Global.formataQtd (0..4)
  isGrade            INT DEFAULT 0,                           -- 0 none, 1 column only, 2 column + row
  isControleEstoque  INT DEFAULT 0,
  isBalanca          TINYINT DEFAULT 0,
  isBalancaCheckout  TINYINT DEFAULT 0,
  isAtivo            TINYINT DEFAULT 1,
  urlImagem          VARCHAR(255),
  observacao         TEXT,
  tipoProduto        INT DEFAULT 0,                           -- 2 = grade prices
  isKitDesmembrado   INT DEFAULT 0,
  isKitOpcao         INT DEFAULT 0,
  PRIMARY KEY (produtoId)
);

DROP TABLE IF EXISTS produtoempresa;
CREATE TABLE produtoempresa (
  produtoId                INT NOT NULL,
  elevaEmpresaId           INT NOT NULL,
  isAtivo                  TINYINT DEFAULT 1,
  precoCusto               DECIMAL(15,4),
  precoVenda               DECIMAL(15,4),
  precoPromocao            DECIMAL(15,4) DEFAULT 0,
  precoMinimo              DECIMAL(15,4) DEFAULT 0,
  isPromocao               TINYINT DEFAULT 0,
  dataPromocaoInicial      DATE,
  dataPromocaoFinal        DATE,
  isPromocaoSemana         VARCHAR(7),                        -- WEEKDAY() digits, e.g. '024'
  isPrecoAberto            TINYINT DEFAULT 0,
  descontoMaximo           DECIMAL(15,2),
  quantidade               DECIMAL(15,3),
  localizacao              VARCHAR(60),
  impostoFederal           DECIMAL(7,4),
  impostoEstadual          DECIMAL(7,4),
  impostoMunicipal         DECIMAL(7,4),
  impostoImportado         DECIMAL(7,4),
  produtoGrupoTributarioId INT,
  cstCsosnNfce             VARCHAR(3),
  cstOrigem                INT,
  cfopNfce                 VARCHAR(5),
  aliquotaIcmsNfce         DECIMAL(7,4),
  aliquotaFcpNfce          DECIMAL(7,4),
  aliquotaFcpStNfce        DECIMAL(7,4),
  PRIMARY KEY (produtoId, elevaEmpresaId)
);

DROP TABLE IF EXISTS produtoBarras;
CREATE TABLE produtoBarras (
  produtoId     INT,
  codBarras     VARCHAR(20),
  multiplicador DECIMAL(15,3) DEFAULT 1
);

DROP TABLE IF EXISTS produtograde;
CREATE TABLE produtograde (
  produtoGradeId INT NOT NULL,
  produtoId      INT,
  coluna         VARCHAR(30),
  linha          VARCHAR(30),
  codBarras      VARCHAR(20),
  ordemColuna    INT,
  ordemLinha     INT,
  isAtivo        TINYINT DEFAULT 1,
  PRIMARY KEY (produtoGradeId)
);

DROP TABLE IF EXISTS produtogradeempresa;
CREATE TABLE produtogradeempresa (
  produtoGradeId INT NOT NULL,
  elevaEmpresaId INT NOT NULL,
  precoCusto     DECIMAL(15,4),
  precoVenda     DECIMAL(15,4),
  margemVenda    DECIMAL(15,4),
  markupVenda    DECIMAL(15,4),
  quantidade     DECIMAL(15,3),
  PRIMARY KEY (produtoGradeId, elevaEmpresaId)
);

DROP TABLE IF EXISTS produtoEstoqueQtd;
CREATE TABLE produtoEstoqueQtd (
  produtoId        INT,
  produtoGradeId   INT,                                       -- 0 for products without grade
  produtoEstoqueId INT,
  quantidade       DECIMAL(15,3)
);

DROP TABLE IF EXISTS produtoTabelaPreco;
CREATE TABLE produtoTabelaPreco (
  produtoTabelaPrecoId INT NOT NULL,
  tabelaPreco          VARCHAR(60),
  isAtivo              TINYINT DEFAULT 1,
  isTipoTabelaPreco    INT,                                   -- 0 sale price, 1 +% on sale, 2 -% on sale, 3 +% on cost, 4 margin on cost
  percentualPreco      DECIMAL(15,4),
  PRIMARY KEY (produtoTabelaPrecoId)
);

DROP TABLE IF EXISTS produtoTabelaPrecoEspecial;
CREATE TABLE produtoTabelaPrecoEspecial (
  produtoTabelaPrecoEspecialId INT NOT NULL,
  produtoTabelaPrecoId         INT,
  produtoId                    INT,
  isTipoTabelaPreco            INT,                           -- as above; 5 = fixed price in percentualPreco
  percentualPreco              DECIMAL(15,4),
  PRIMARY KEY (produtoTabelaPrecoEspecialId)
);

DROP TABLE IF EXISTS produtoKit;
CREATE TABLE produtoKit (
  produtoKitId      INT NOT NULL,
  produtoPaiId      INT,                                      -- the kit
  produtoId         INT,                                      -- the part
  produtoGradeId    INT DEFAULT 0,
  produtoKitOpcaoId INT DEFAULT 0,                            -- 0 = fixed part
  quantidade        DECIMAL(15,3),
  valorAdicional    DECIMAL(15,2) DEFAULT 0,
  PRIMARY KEY (produtoKitId)
);

DROP TABLE IF EXISTS produtoKitOpcao;
CREATE TABLE produtoKitOpcao (
  produtoKitOpcaoId INT NOT NULL,
  opcao             VARCHAR(60),
  PRIMARY KEY (produtoKitOpcaoId)
);

DROP TABLE IF EXISTS produtoprecoqtd;
CREATE TABLE produtoprecoqtd (
  produtoId  INT,
  quantidade DECIMAL(15,3),                                   -- from this quantity on
  valorFinal DECIMAL(15,4),                                   -- this unit price
  tipoVenda  INT                                              -- 0 whole quantity, else multiples only
);
